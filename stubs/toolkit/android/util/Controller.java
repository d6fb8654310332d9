package toolkit.android.util;

/**
 * Stands in for the support library's process start-up hook. The app's callers rely on nothing it
 * sets up, so there is nothing for it to do.
 */
public class Controller {

    public static void init() {
    }
}
