// Stand-in for androidx.loader.content.Loader: wraps the framework android.content.Loader that does the loading.
package androidx.loader.content;

public class Loader<D> {

    private final android.content.Loader<D> loader;

    protected Loader(android.content.Loader<D> loader) {
        this.loader = loader;
    }

    /** The framework loader the framework LoaderManager runs. */
    public android.content.Loader<D> frameworkLoader() {
        return loader;
    }
}
