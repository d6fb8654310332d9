package toolkit.android.lifecycle;

/**
 * Stands in for the support library's foreground flag of a screen.
 */
public interface ForegroundAware {

    boolean isInForeground();
}
