/*
 * Lists the other language editions of the game for a chooser dialog. Each row shows a name and a
 * flag scaled to the text height. The three static lists run in parallel: index i in each
 * describes one language. They are filled once per process, on the first construction, and shared
 * by later adapters.
 */
package words.gui.android.activities.mainmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import words.gui.android.R;

public class LanguageAdapter extends ArrayAdapter<String> {

  private static final List<String> languageNames = new ArrayList<>();
  private static final List<String> packageNames = new ArrayList<>();
  private static final List<Drawable> languageFlags = new ArrayList<>();

  public LanguageAdapter(final Context context) {
    super(context, android.R.layout.select_dialog_item, loadLanguages(context));
  }

  private static void addLanguage(Context context, int nameRes, String packageName, int flagRes) {
  
    // The running app's own package is skipped. For example, under "words.gui.android.ru" the list
    // holds English at 0 and Hungarian at 1.
    if (!context.getPackageName().equals(packageName)) {
      languageNames.add(context.getResources().getString(nameRes));
      packageNames.add(packageName);
      languageFlags.add(context.getResources().getDrawable(flagRes));
    }
  }
  
  private static void addDefaultLanguages(Context context) {
    addLanguage(context, R.string.englishLanguage, "words.gui.android.en", R.drawable.flag_en);
    addLanguage(context, R.string.russianLanguage, "words.gui.android.ru", R.drawable.flag_ru);
    addLanguage(context, R.string.hungarianLanguage, "words.gui.android", R.drawable.flag_hu);
  }

  private static List<String> loadLanguages(final Context context) {

    // Filling only while the list is empty keeps later adapters from appending duplicates.
    if (languageNames.size() == 0) {
      addDefaultLanguages(context);
    }


    return languageNames;
  }

  public String packageNameAt(int pos) {
    return packageNames.get(pos);
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {

    final View item = super.getView(position, convertView, parent);
    final TextView textView = (TextView) item.findViewById(android.R.id.text1);

    textView.setText(languageNames.get(position));

    // Every flag resource must load as a BitmapDrawable, or this cast throws.
    final Bitmap flagBitmap = ((BitmapDrawable) languageFlags.get(position)).getBitmap();
    final float textHeight = textView.getTextSize();
    // The width keeps the flag's aspect ratio at text height: a 90x60 bitmap with 40px text gives
    // 40 / 60 * 90 = 60, so the flag is drawn 60 by 40.
    final float flagWidth = textHeight / flagBitmap.getHeight() * flagBitmap.getWidth();

    final Drawable scaledFlag = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(flagBitmap, (int) flagWidth, (int) textHeight, true));

    textView.setTextColor(Color.WHITE);
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, scaledFlag, null);

    return item;
  }

  @Override
  public boolean isEnabled(int position) {
    // Disables any row whose package is the running app's own.
    return !getContext().getPackageName().equals(packageNameAt(position));
  }
}
