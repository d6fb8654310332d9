package words.gui.android.activities.prefs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import words.gui.android.Screens;
import words.gui.android.util.Properties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrefsExploreTest {

	static int position(ListView list, String key) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Preference && key.equals(((Preference) a.getItem(i)).getKey()))
				return i;
		throw new AssertionError(key);
	}

	static void click(PreferencesActivity act, String key) {
		ListView list = act.getListView();
		int p = position(list, key);
		list.performItemClick(null, p, list.getAdapter().getItemId(p));
		Screens.idleUntil(() -> true);
	}

	static android.widget.EditText findEdit(android.view.View v) {
		if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	@Test
	public void explore() {
		Screens.startSyncServer();
		Properties.getInstance(RuntimeEnvironment.getApplication()).setPrivacyConsent();
		Properties.getInstance(RuntimeEnvironment.getApplication()).setPlayerName(0, "Anna");
		PreferencesActivity act = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class));
		Screens.idleUntil(() -> true);
		Screens.show(act, "prefs");
		ListAdapter a = act.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof Preference)
				System.out.println("ROW " + i + " " + o.getClass().getSimpleName() + " key=" + ((Preference) o).getKey() + " title=" + ((Preference) o).getTitle() + " summary=" + ((Preference) o).getSummary());
		}
		click(act, "subscription");
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		click(act, "version");
		System.out.println("STARTED " + shadowOf(act).getNextStartedActivity());
		click(act, "privacyPolicy");
		System.out.println("STARTED " + shadowOf(act).getNextStartedActivity());
		click(act, "customDict");
		System.out.println("STARTED " + shadowOf(act).getNextStartedActivity());
		click(act, "fullScreen");
		System.out.println("fullScreen now " + Properties.getInstance(act).isFullScreen());
		click(act, "backup");
		Screens.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DIALOG " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
		Screens.show(act, "export");
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (String id : new String[]{"1", "999", "1"}) {
			click(act, "restore");
			AlertDialog imp = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("DIALOG " + shadowOf(imp).getTitle() + " / " + shadowOf(imp).getMessage());
			android.widget.EditText in = findEdit(imp.getWindow().getDecorView());
			in.setText(id);
			Screens.show(act, "import");
			ShadowToast.reset();
			imp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			Screens.show(act, "imported" + id);
			System.out.println("TOAST " + id + " " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		ListView list = act.getListView();
		int p = position(list, "version");
		list.getOnItemLongClickListener().onItemLongClick(list, null, p, 0);
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("TOAST log " + ShadowToast.getTextOfLatestToast());
		syncserver.SyncServer.stop();
		ShadowToast.reset();
		p = position(list, "backup");
		list.getOnItemLongClickListener().onItemLongClick(list, null, p, 0);
		Screens.idleUntil(() -> ShadowToast.shownToastCount() >= 2);
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("TOAST down " + shadowOf(t).getTextOfLatestToast());
		System.out.println("CLIP " + ((android.content.ClipboardManager) act.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().substring(0, 100));
		try { syncserver.SyncServer.start(8765); } catch (Exception e) { throw new AssertionError(e); }
		act.onBackPressed();
		System.out.println("STARTED " + shadowOf(act).getNextStartedActivity() + " finishing=" + act.isFinishing());
	}
}
