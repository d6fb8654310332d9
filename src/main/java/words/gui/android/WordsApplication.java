/*
 * At process start, initialises the ad settings and then the Controller, before any activity is
 * created.
 */
package words.gui.android;

import android.app.Application;

import toolkit.android.ads.AdSettings;
import toolkit.android.util.Controller;

public class WordsApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        AdSettings.init("YOUR_TEST_DEVICE_ID");
        Controller.init();
    }

}
