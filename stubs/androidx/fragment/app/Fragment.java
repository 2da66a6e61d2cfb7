// Stand-in for androidx.fragment.app.Fragment: a framework android.app.Fragment host runs its lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

/**
 * The framework fragment {@link Host} is what the framework FragmentManager adds, starts and
 * destroys; it forwards each lifecycle call to this object.
 */
public class Fragment {

    /** The view returned by onCreateView while it exists. */
    View mView;

    Bundle mArguments;

    final android.app.Fragment host;

    public Fragment() {
        host = newHost();
    }

    android.app.Fragment newHost() {
        return new Host(this);
    }

    /** The fragment owning a framework host, or null for none. */
    static Fragment ownerOf(android.app.Fragment fragment) {
        if (fragment instanceof Host) {
            return ((Host) fragment).owner;
        }
        if (fragment instanceof DialogFragment.DialogHost) {
            return ((DialogFragment.DialogHost) fragment).owner;
        }
        return null;
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public Resources getResources() {
        return host.getResources();
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    public View getView() {
        return mView;
    }

    public View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return mView;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    /** Kept here only, so it may be called after the fragment is added. */
    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        host.setHasOptionsMenu(hasMenu);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /** The loaders of this fragment (LoaderManager.getInstance(Fragment)). */
    public LoaderManager getLoaderManager() {
        return new LoaderManager(host.getLoaderManager());
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The framework fragment the FragmentManager holds. It must be a public static class for the
     * framework to accept it.
     */
    public static final class Host extends android.app.Fragment {

        final Fragment owner;

        Host(Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            owner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            owner.mView = owner.onCreateView(inflater, container, savedInstanceState);
            return owner.mView;
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onDestroyView() {
            owner.onDestroyView();
            super.onDestroyView();
            owner.mView = null;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
