package common.util.function;

/**
 * Stands in for the support library's one-value callback.
 */
public interface Callback<T> {

    void call(T value);
}
