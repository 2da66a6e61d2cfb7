package is.jacek.markowski.dictionary.keepest.liveDictionaryActivity;

import android.webkit.ValueCallback;

/**
 * Used to do nothing after JS execution
 * @param <T> type of the value which is discarded
 */
final class DiscardJsCallback<T> implements ValueCallback<T> {
    @Override
    public void onReceiveValue(T value) {
    }
}
