package androidlib.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stands in for the support library's preferences base: typed access to the context's default
 * SharedPreferences, the ones the preference screens write. Keys given as resource ids are the
 * strings they name; objects are kept as Base64 text of their Java serialization.
 */
public class BasePreferences {

    private Context context;
    private SharedPreferences preferences;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        reload();
    }

    public void reload() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getResBoolean(int keyRes, boolean defValue) {
        return getBoolean(context.getString(keyRes), defValue);
    }

    public void putResBoolean(int keyRes, boolean value) {
        putBoolean(context.getString(keyRes), value);
    }

    /**
     * The default is the boolean the string defValueRes names, "true" or "false".
     */
    public boolean getResBooleanResDefault(int keyRes, int defValueRes) {
        return getResBoolean(keyRes, Boolean.parseBoolean(context.getString(defValueRes)));
    }

    public String getResString(int keyRes, int defValueRes) {
        return getString(context.getString(keyRes), context.getString(defValueRes));
    }

    /**
     * Null when nothing is stored, or when the stored bytes no longer read back as a type.
     */
    public <T> T getObject(String key, Class<T> type) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return type.cast(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A null value removes the key.
     */
    public void putObject(String key, Serializable value) {
        if (value == null) {
            putString(key, null);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}
