package words.gui.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: drives screens as the app joins them, prints what they show, draws them to PNG. */
public final class Screens {

	private static boolean serverStarted;

	private Screens() {
	}

	/** Starts the sync server stand-in on the port the URL strings name, once per test run. */
	public static synchronized void startSyncServer() {
		if (serverStarted)
			return;
		try {
			syncserver.SyncServer.start(syncserver.SyncServer.DEFAULT_PORT);
		} catch (java.net.BindException e) {
			// another test JVM's stand-in already listens there (parallel runs); that one answers
			System.out.println("sync server: port in use, another stand-in answers");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		serverStarted = true;
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the given one started, created and resumed from its own intent. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A next(Activity from) {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) {
		try {
			Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
			A activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen's slide-in menu with its button (the window focused, as on a device) and taps an item. */
	public static void tapMenuItem(Activity activity, int label) {
		activity.onWindowFocusChanged(true);
		activity.findViewById(R.id.menuButton).performClick();
		ViewGroup menu = activity.findViewById(R.id.menuContainer);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if (item instanceof TextView && ((TextView) item).getText().toString().equals(activity.getString(label))) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(label));
	}

	/** Prints the texts the screen shows and draws it to target/screens/NAME.png. */
	public static String show(Activity activity, String name) {
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("SCREEN " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File out = new File("target/screens", name + ".png");
			out.getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
