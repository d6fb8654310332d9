/*
 * Reads back, once, the Serializable parameter that launchWithExtra put in the starting intent
 * under this class's key prefix.
 */
package words.gui.android.activities;

import android.content.Intent;

import java.io.Serializable;

public abstract class ParamActivity<P extends Serializable> extends BundleActivity
{
    private P cachedParam;

    protected P getParam()
    {
        // A null value is not cached, so a missing extra is looked up again on each call.
        if (cachedParam == null)
        {
            Intent intent = getIntent();
            String key = keyPrefixFor(getClass());
            cachedParam = (P) intent.getSerializableExtra(key);
        }
        return cachedParam;
    }

}
