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
 * destroys; it forwards each lifecycle call to this object under its shrunk name, whose base body
 * calls the full-named method.
 */
public class Fragment {

    /** The view returned by onCreateView while it exists (getView). */
    public View H;

    /** The arguments (getArguments). */
    public Bundle g;

    /** Set by the base lifecycle methods, as the library's own bodies do. */
    public boolean F;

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

    public FragmentActivity g() {
        return getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public Context k() {
        return getContext();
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

    public Resources r() {
        return getResources();
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    public String a(int resId) {
        return getString(resId);
    }

    public View getView() {
        return H;
    }

    public View requireView() {
        if (H == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return H;
    }

    public Bundle getArguments() {
        return g;
    }

    /** Kept here only, so it may be called after the fragment is added. */
    public void setArguments(Bundle args) {
        g = args;
    }

    public void e(Bundle args) {
        setArguments(args);
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        host.setHasOptionsMenu(hasMenu);
    }

    public void c(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** The loaders of this fragment (LoaderManager.getInstance(Fragment)). */
    public LoaderManager getLoaderManager() {
        return new LoaderManager(host.getLoaderManager());
    }

    public void onAttach(Context context) {
        F = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        F = true;
    }

    public void b(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }

    public void onStart() {
        F = true;
    }

    public void C() {
        onStart();
    }

    public void onResume() {
        F = true;
    }

    public void B() {
        onResume();
    }

    public void onPause() {
        F = true;
    }

    public void onDestroyView() {
        F = true;
    }

    public void z() {
        onDestroyView();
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
            owner.b(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            owner.H = owner.a(inflater, container, savedInstanceState);
            return owner.H;
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.C();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.B();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onDestroyView() {
            owner.z();
            super.onDestroyView();
            owner.H = null;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
