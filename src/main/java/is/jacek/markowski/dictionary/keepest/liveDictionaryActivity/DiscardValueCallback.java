package is.jacek.markowski.dictionary.keepest.liveDictionaryActivity;

import android.webkit.ValueCallback;

/**
 * Ignores the result of a script run.
 * @param <T> type of the value which is discarded
 */
final class DiscardValueCallback<T> implements ValueCallback<T> {
    @Override
    public void onReceiveValue(T value) {
    }
}
