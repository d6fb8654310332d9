package core.util.progress;

/**
 * Stands in for the support library's progress callback. setTotal comes before the first
 * onProgress; onProgress returns false to ask the work to stop.
 */
public interface ProgressListener {

    void setTotal(int total);

    boolean onProgress(int progress);
}
