/*
 * Renames one tag in a dialog and refreshes the tag list afterwards. Companion.newInstance stores
 * the tag id, and the name without its first character, as arguments. onCreateDialog builds the
 * titleless, transparent dialog and wires the done button once it is shown. onStart fills
 * nameInput from the arguments and wires the close image. The done button reads nameInput, so
 * onStart must have run first. It then updates the tag row through the ContentResolver, refreshes
 * the TagsDialogFragment found under its tag, and dismisses.
 */
package app.dictionary.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.TagsUri;
import app.ui.attr.util.AppUtils;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

import java.util.HashMap;

public final class TagEditDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Name field, found in onStart and read by the done button.
     */
    public TextView nameInput;
  
    /**
     * Gives callers newInstance and the TAG getter.
     */
    public static final TagEditDialogFragment.Companion Companion = new TagEditDialogFragment.Companion(null);
    public static final String TAG;
    public HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come from newInstance, and creating the dialog without them throws a
        // NullPointerException.
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Falls back to -1 when the arguments have no tagID.
        final long tagId = arguments.getLong("tagID", -1L);
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        // inflate the layout and create the dialog
        builder.setView(R.layout.tag_edit_dialog);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue((Object) dialog, "dialog.create()");
        // The layout is set by resource id, so its views are looked up only once the dialog is
        // showing.
        DialogInterface.OnShowListener listener = new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(final DialogInterface dialogInterface) {
                TextView doneButton = (TextView) dialog.findViewById(R.id.tv_tag_edit_done);
                if (doneButton != null) {
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // nameInput is assigned in onStart(). If it is still null, throw null raises
                            // a NullPointerException.
                            TextView input = nameInput;
                            if (input == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            // The text is used as typed, without trimming.
                            String tagName = input.getText().toString();
                            // Nothing is saved unless checkNotEmpty accepts the name, and the
                            // dialog then stays open.
                            if (AppHelpers.checkNotEmpty(getContext(), tagName, getString(R.string.name_mustnt_be_empty))) {
                                Context context = getContext();
                                if (context == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                Intrinsics.checkNotNullExpressionValue((Object) context, "context!!");
                                ContentResolver resolver = context.getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put("TAG", tagName);
                                String[] selectionArgs = {Long.toString(tagId)};
                                // The update goes to contentUri with an updateTag path segment and
                                // sets column TAG on the row whose _id equals tagId.
                                Uri uri = TagsUri.contentUri.buildUpon().appendPath("updateTag").build();
                                Intrinsics.checkNotNullExpressionValue((Object) uri, "UriHelper.TagsWord.buildUpdateTagUri()");
                                // Zero updated rows is reported as an existing tag name, and the
                                // dialog stays open for another try.
                                if (resolver.update(uri, values, "_id=?", selectionArgs) == 0) {
                                    Toast.makeText(getContext(), R.string.tag_laready_exists, Toast.LENGTH_SHORT).show();
                                } else {
                                    androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
                                    if (fragmentActivity == null) {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                    Intrinsics.checkNotNullExpressionValue((Object) fragmentActivity, "activity!!");
                                    // The tag list must be showing under the tag
                                    // TagsDialogFragment. Otherwise saving throws a
                                    // NullPointerException after the row has already been updated.
                                    TagsDialogFragment tagsFragment = (TagsDialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag("TagsDialogFragment");
                                    if (tagsFragment == null) {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }

                                    // The list is refreshed before this dialog goes away, so it
                                    // shows the new name.
                                    tagsFragment.refreshTags();
                                    dialogInterface.dismiss();
                                }
                            }
                        }
                    });
                }
            }
        };
        dialog.setOnShowListener(listener);
        // The layout's tv_template_title stands in for the title.
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        // The same window is fetched again for the transparent background.
        Window styledWindow = dialog.getWindow();
        if (styledWindow != null) {
            AppUtils.setWindowBackground(Color.TRANSPARENT, styledWindow);
        }
        return dialog; 
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Assigned on every start, before any click on done can read it.
        this.nameInput = (TextView)dialog.findViewById(R.id.ed_tag_edit_name);
        Window window = this.getDialog() != null ? this.getDialog().getWindow() : null;
        if (window != null) {
            // The keyboard opens with the name field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        Bundle arguments = this.getArguments();
        TextView input = this.nameInput;
        if (input != null) {
            if (arguments == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // An argument set without tagName leaves the field empty.
            input.setText(arguments.getString("tagName", ""));
        }

        TextView title = this.getDialog() != null ? this.getDialog().findViewById(R.id.tv_template_title) : null;
        if (title != null) {
            title.setText(getString(R.string.edit_tag));
        }

        Dialog current = this.getDialog();
        // The close image only dismisses, so nothing typed is saved.
        ImageView closeButton = current != null ? (ImageView)current.findViewById(R.id.img_template_close_dialog) : null;
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    TagEditDialogFragment.this.dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewCache is cleared, if it exists, when the view is destroyed.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    static {
        // TAG is the class's binary name, returned by Companion.getTag.
        String name = TagEditDialogFragment.class.getName();
        Intrinsics.checkNotNullExpressionValue((Object) name, "TagEditDialogFragment::class.java.name");
        TAG = name;
    }

  public static final class Companion {
      /**
       * A null tagName or tagId throws at once, before any fragment is made.
       */
      public final TagEditDialogFragment newInstance(Long tagId, String tagName) {
         if (tagName == null) {
            Intrinsics.checkNotNullParameter(tagName, "tagName");
            throw null;
         } else {
            Bundle bundle = new Bundle();
            if (tagId == null) {
               Intrinsics.throwNpe();
               throw null;
            } else {
               bundle.putLong("tagID", tagId);
               // The first character is dropped: a tagName of "abc" is stored as "bc", and an
               // empty tagName throws StringIndexOutOfBoundsException.
               String name = tagName.substring(1);
               Intrinsics.checkNotNullExpressionValue((Object) name, "(this as java.lang.String).substring(startIndex)");
               bundle.putString("tagName", name);
               TagEditDialogFragment fragment = new TagEditDialogFragment();
               fragment.setArguments(bundle);
               return fragment;
            }
         }
      }

      public final String getTag() {
         return TagEditDialogFragment.TAG;
      }

      /**
       * The marker argument is ignored, and callers pass null.
       */
      public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
      }
   }
}
