// Stand-in for androidx.loader.app.LoaderManager: runs loaders through a framework android.app.LoaderManager.
package androidx.loader.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

public class LoaderManager {

    private final android.app.LoaderManager manager;

    public LoaderManager(android.app.LoaderManager manager) {
        this.manager = manager;
    }

    /** The fragment's own loaders: they start with it and stop and go with it. */
    public static LoaderManager getInstance(Fragment fragment) {
        return fragment.getLoaderManager();
    }

    public static LoaderManager getInstance(FragmentActivity activity) {
        return new LoaderManager(activity.getLoaderManager());
    }

    /** Replaces any loader with this id by a new one from the callbacks. */
    public <D> Loader<D> restartLoader(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
        FrameworkCallbacks<D> frameworkCallbacks = new FrameworkCallbacks<>(callbacks);
        manager.restartLoader(id, args, frameworkCallbacks);
        return frameworkCallbacks.loader;
    }

    public interface LoaderCallbacks<D> {

        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    /** Hands the framework's calls for one loader to the callbacks, with the loader they made. */
    private static final class FrameworkCallbacks<D> implements android.app.LoaderManager.LoaderCallbacks<D> {

        private final LoaderCallbacks<D> callbacks;
        private Loader<D> loader;

        FrameworkCallbacks(LoaderCallbacks<D> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
            loader = callbacks.onCreateLoader(id, args);
            return loader.frameworkLoader();
        }

        @Override
        public void onLoadFinished(android.content.Loader<D> frameworkLoader, D data) {
            callbacks.onLoadFinished(loader, data);
        }

        @Override
        public void onLoaderReset(android.content.Loader<D> frameworkLoader) {
            callbacks.onLoaderReset(loader);
        }
    }
}
