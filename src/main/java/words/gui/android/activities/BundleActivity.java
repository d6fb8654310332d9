/*
 * Gives Bundle keys a per-activity namespace: each key is the class's canonical name, then ".p.",
 * then a tag, and the typed read and write helpers apply this to any Bundle. launchWithExtra
 * stores one Serializable under the bare prefix of the target class, the key that
 * ParamActivity.getParam reads back.
 */
package words.gui.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public abstract class BundleActivity extends BaseActivity
{
    private String prefixKey(String key)
    {
        // Uses the runtime class, so a subclass a.b.Game with tag "score" gets the key
        // "a.b.Game.p.score".
        return keyPrefixFor(getClass()) + '.' + key;
    }

    public static String keyPrefixFor(Class<? extends Activity> clazz)
    {
        return clazz.getCanonicalName() + ".p";
    }

    protected void writeStringList(Bundle bundle, String tag, ArrayList<String> list)
    {
        bundle.putStringArrayList(prefixKey(tag), list);
    }

    protected void writeStringSet(Bundle bundle, String tag, Set<String> set)
    {
        // Stores the set as a list in its iteration order; readStringList reads it back.
        writeStringList(bundle, tag, new ArrayList<>(set));
    }

    public void launch(Class<? extends Activity> clazz)
    {
        // Starts the activity without extras.
        startActivity(new Intent(this, clazz));
    }

    public <P extends Serializable> void launchWithExtra(Class<? extends ParamActivity<P>> clazz, P param)
    {
        Intent intent = new Intent(this, clazz);
        // The key has no tag suffix, matching keyPrefixFor on the target class.
        intent.putExtra(keyPrefixFor(clazz), param);
        startActivity(intent);
    }

    protected Boolean readBoolean(Bundle bundle, String tag)
    {
        // A missing key gives false, and readInt and readLong give 0, by Bundle's defaults, so the
        // boxed result is never null.
        return bundle.getBoolean(prefixKey(tag));
    }

    protected int readInt(Bundle bundle, String tag)
    {
        return bundle.getInt(prefixKey(tag));
    }

    protected long readLong(Bundle bundle, String tag)
    {
        return bundle.getLong(prefixKey(tag));
    }

    protected Serializable readSerializable(Bundle bundle, String tag)
    {
        return bundle.getSerializable(prefixKey(tag));
    }

    protected String readString(Bundle bundle, String tag)
    {
        // A missing key gives null here, as it does in readStringList and readSerializable.
        return bundle.getString(prefixKey(tag));
    }

    protected ArrayList<String> readStringList(Bundle bundle, String tag)
    {
        return bundle.getStringArrayList(prefixKey(tag));
    }

    protected void writeBoolean(Bundle bundle, String tag, boolean flag)
    {
        bundle.putBoolean(prefixKey(tag), flag);
    }

    protected void writeInt(Bundle bundle, String tag, int value)
    {
        bundle.putInt(prefixKey(tag), value);
    }

    protected void writeLong(Bundle bundle, String tag, long value)
    {
        bundle.putLong(prefixKey(tag), value);
    }

    protected void writeSerializable(Bundle bundle, String tag, Serializable value)
    {
        bundle.putSerializable(prefixKey(tag), value);
    }

    protected void writeString(Bundle bundle, String tag, String value)
    {
        bundle.putString(prefixKey(tag), value);
    }

}
