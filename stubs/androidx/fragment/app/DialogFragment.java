// Stand-in for androidx.fragment.app.DialogFragment: a framework android.app.DialogFragment host builds, shows and dismisses the dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework host creates the dialog (onCreateDialog) before onCreateView, sets the view as its
 * content and shows it in onStart. Dismissing follows the library: the dialog's onDismiss runs
 * before the fragment is removed, while it is still attached.
 */
public class DialogFragment extends Fragment {

    /** The dialog, from onCreateDialog until the view is destroyed (getDialog). */
    public Dialog f0;

    /** True while the fragment is shown as a dialog rather than in a container. */
    public boolean d0 = true;

    /** True once the view is destroyed or the dialog dismissed through the fragment. */
    public boolean g0;

    private boolean dismissed;

    @Override
    android.app.Fragment newHost() {
        return new DialogHost(this);
    }

    public Dialog getDialog() {
        return f0;
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        ((DialogHost) host).show(manager.fm, tag);
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismiss() {
        dismissInternal(false, false);
    }

    public void a(boolean allowStateLoss, boolean fromOnDismiss) {
        dismissInternal(allowStateLoss, fromOnDismiss);
    }

    void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (f0 != null) {
            f0.dismiss();
            if (!fromOnDismiss) {
                onDismiss(f0);
            }
        }
        g0 = true;
        if (allowStateLoss) {
            ((DialogHost) host).dismissAllowingStateLoss();
        } else {
            ((DialogHost) host).dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), ((DialogHost) host).getTheme());
    }

    public Dialog f(Bundle savedInstanceState) {
        return onCreateDialog(savedInstanceState);
    }

    /** Removes the fragment when its dialog goes away. */
    public void onDismiss(DialogInterface dialog) {
        if (!g0) {
            dismissInternal(true, true);
        }
    }

    /** The framework dialog fragment the FragmentManager holds; public static as the framework requires. */
    public static final class DialogHost extends android.app.DialogFragment {

        final DialogFragment owner;

        DialogHost(DialogFragment owner) {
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
            owner.d0 = getShowsDialog();
            owner.b(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            owner.f0 = owner.f(savedInstanceState);
            return owner.f0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            owner.H = owner.a(inflater, container, savedInstanceState);
            return owner.H;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (owner.f0 != null) {
                owner.g0 = false;
            }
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
            Dialog dialog = owner.f0;
            if (dialog != null) {
                owner.g0 = true;
                dialog.dismiss();
                if (!owner.dismissed) {
                    owner.onDismiss(dialog);
                }
                owner.f0 = null;
            }
            owner.z();
            super.onDestroyView();
            owner.H = null;
        }

        /**
         * The framework owns the dialog's dismiss listener, so the call it posts after a dismiss
         * the fragment already handled (or for a dialog already dropped) is ignored here.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == owner.f0 && !owner.dismissed) {
                owner.onDismiss(dialog);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
