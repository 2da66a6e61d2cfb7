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

    /** The dialog, from onCreateDialog until the view is destroyed. */
    private Dialog mDialog;

    /** True while the fragment is shown as a dialog rather than in a container. */
    private boolean mShowsDialog = true;

    /** True once the view is destroyed or the dialog dismissed through the fragment. */
    private boolean mViewDestroyed;

    private boolean mDismissed;

    @Override
    android.app.Fragment newHost() {
        return new DialogHost(this);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public boolean getShowsDialog() {
        return mShowsDialog;
    }

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        ((DialogHost) host).show(manager.fm, tag);
    }

    public void dismiss() {
        dismissInternal(false, false);
    }

    void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (mDialog != null) {
            mDialog.dismiss();
            if (!fromOnDismiss) {
                onDismiss(mDialog);
            }
        }
        mViewDestroyed = true;
        if (allowStateLoss) {
            ((DialogHost) host).dismissAllowingStateLoss();
        } else {
            ((DialogHost) host).dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), ((DialogHost) host).getTheme());
    }

    /** Removes the fragment when its dialog goes away. */
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) {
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
            owner.mShowsDialog = getShowsDialog();
            owner.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            owner.mDialog = owner.onCreateDialog(savedInstanceState);
            return owner.mDialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            owner.mView = owner.onCreateView(inflater, container, savedInstanceState);
            return owner.mView;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (owner.mDialog != null) {
                owner.mViewDestroyed = false;
            }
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
            Dialog dialog = owner.mDialog;
            if (dialog != null) {
                owner.mViewDestroyed = true;
                dialog.dismiss();
                if (!owner.mDismissed) {
                    owner.onDismiss(dialog);
                }
                owner.mDialog = null;
            }
            owner.onDestroyView();
            super.onDestroyView();
            owner.mView = null;
        }

        /**
         * The framework owns the dialog's dismiss listener, so the call it posts after a dismiss
         * the fragment already handled (or for a dialog already dropped) is ignored here.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == owner.mDialog && !owner.mDismissed) {
                owner.onDismiss(dialog);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
