/*
 * Builds a custom study dialog for the selected cards, with a seek bar for the number of
 * questions, a learning-mode picker and two buttons that start a test on the front or the back of
 * the cards. onCreateDialog supplies an AlertDialog with its own layout, and onCreateView returns
 * the superclass's view. onStart therefore finds each widget through getDialog() and null-checks
 * it. The question count and the learning mode are kept per deck in a SharedPreferences file named
 * after the opened deck id, under "numberOfQuestions" and "learningMode". onStart reads them to
 * fill the widgets and the listeners write them back. The test buttons read the mode again to
 * choose which CustomStudyOptionsDialog to open with a cursor of random selected cards.
 */
package app.dictionary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.study.data.CardQueries;
import app.ui.attr.util.AppHelpers;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import is.jacek.markowski.dictionary.keepest.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TestOnSelectedDialogFragment
  extends DialogFragment {

	/**
	 * Static holder that gives callers the tag and a factory; newInstance passes no arguments, so
	 * every setting comes from the preferences.
	 */
	public static final Companion Companion = new Companion();

	public static final String TAG = TestOnSelectedDialogFragment.class.getName();

	public HashMap viewCache;

	public static final class Companion {

		public final String getTag() {
			return TestOnSelectedDialogFragment.TAG;
		}

		public final TestOnSelectedDialogFragment newInstance() {
			return new TestOnSelectedDialogFragment();
		}

		public Companion() {
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		TextView titleView = null;
		// The widgets belong to the AlertDialog's layout, so each lookup is guarded against a
		// missing dialog and against a view that is not found.
		if (this.getDialog() != null) {
			titleView = this.getDialog().findViewById(R.id.tv_title_custom_study);
		}

		if (titleView != null) {
			titleView.setText(this.getString(R.string.selection_test_on));
		}

		ImageView closeButton = null;
		if (this.getDialog() != null) {
			closeButton = this.getDialog().findViewById(R.id.img_close_cuttom_study);
		}

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					TestOnSelectedDialogFragment.this.dismiss();
				}
			});
		}

		// The deck id is captured once here and reused by every listener below. All reads and
		// writes from this dialog therefore go to the same preferences file, even if the opened
		// deck changes while it is shown.
		final long deckId = AppHelpers.getOpenedDeckId(this.getContext());
		TextView questionsViewFound = null;
		if (this.getDialog() != null) {
			questionsViewFound = this.getDialog().findViewById(R.id.tv_custom_study_questions);
		}
		final TextView questionsView = questionsViewFound;

		SeekBar seekBar = null;
		if (this.getDialog() != null) {
			seekBar = this.getDialog().findViewById(R.id.seekbar_csutom_study_questions);
		}

		if (seekBar != null) {
			Context context = this.getContext();
			// Custom study settings are kept in preferences named after the deck id
			SharedPreferences studyOptions;
			if (context != null) {
				studyOptions = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
			} else {
				studyOptions = null;
			}
			// The question count defaults to 2 when nothing is saved or no context is available.
			seekBar.setProgress(studyOptions != null ? studyOptions.getInt("numberOfQuestions", 2) : 2);
		}

		if (questionsView != null) {
			String format = this.getString(R.string.questions_number);
			// The label shows the seek bar's current progress; with no seek bar the format
			// argument is null.
			Object[] args = new Object[]{seekBar != null ? Integer.valueOf(seekBar.getProgress()) : null};
			String text = String.format(format, args);
			questionsView.setText(text);
		}

		if (seekBar != null) {
			// Key presses move the bar one question at a time.
			seekBar.setKeyProgressIncrement(1);
		}

		if (seekBar != null) {
			// A maximum of 99 caps the count a user can drag to and store.
			seekBar.setMax(99);
		}

		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags above zero are stored and shown. Dragging to 0 keeps the
					// last stored count: if it was 5, the label keeps saying 5 while the bar sits
					// at 0.
					if (fromUser && progress > 0) {
						Context context = TestOnSelectedDialogFragment.this.getContext();
						SharedPreferences studyOptions;
						if (context != null) {
							studyOptions = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
						} else {
							studyOptions = null;
						}

						if (studyOptions != null) {
							SharedPreferences.Editor editor = studyOptions.edit();
							if (editor != null) {
								SharedPreferences.Editor updatedEditor = editor.putInt("numberOfQuestions", progress);
								if (updatedEditor != null) {
									updatedEditor.commit();
								}
							}
						}

						if (questionsView != null) {
							String format = TestOnSelectedDialogFragment.this.getString(R.string.questions_number);
							Object[] args = new Object[]{progress};
							String text = String.format(format, args);
							questionsView.setText(text);
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}

		TextView modeChange = null;
		if (this.getDialog() != null) {
			modeChange = this.getDialog().findViewById(R.id.tv_change_learning_mode);
		}

		TextView modeTextViewFound = null;
		if (this.getDialog() != null) {
			modeTextViewFound = this.getDialog().findViewById(R.id.tv_learning_mode_selected);
		}
		final TextView modeTextView = modeTextViewFound;

		// The position in this list is the stored mode index: 0 is flashcards, 1 is writing and 2
		// is multiple choice. The picker stores the clicked position, and the test buttons map the
		// same indexes to dialog modes.
		final ArrayList modes = new ArrayList();
		modes.add(this.getString(R.string.flashcards));
		modes.add(this.getString(R.string.writing));
		modes.add(this.getString(R.string.multiple_choice));

		Context context = this.getContext();
		SharedPreferences studyOptions;
		if (context != null) {
			studyOptions = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
		} else {
			studyOptions = null;
		}

		int learningMode;
		if (studyOptions != null) {
			learningMode = studyOptions.getInt("learningMode", 0);
		} else {
			learningMode = 0;
		}

		switch (learningMode) {
			case 0:
				if (modeTextView != null) {
					modeTextView.setText((CharSequence) modes.get(0));
				}
				break;
			case 1:
				if (modeTextView != null) {
					modeTextView.setText((CharSequence) modes.get(1));
				}
				break;
			case 2:
				if (modeTextView != null) {
					modeTextView.setText((CharSequence) modes.get(2));
				}
				break;
			default:
				// Unknown stored mode: fall back to flashcards and store it
				if (modeTextView != null) {
					modeTextView.setText((CharSequence) modes.get(0));
				}

				Context resetContext = this.getContext();
				SharedPreferences resetOptions;
				if (resetContext != null) {
					resetOptions = resetContext.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
				} else {
					resetOptions = null;
				}

				if (resetOptions != null) {
					SharedPreferences.Editor editor = resetOptions.edit();
					if (editor != null) {
						SharedPreferences.Editor updatedEditor = editor.putInt("learningMode", 0);
						if (updatedEditor != null) {
							// apply() writes in the background, so the reset to mode 0 is not
							// waited for before the listeners are set.
							updatedEditor.apply();
						}
					}
				}
				break;
		}

		if (modeChange != null) {
			modeChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Context context = getContext();
					if (context == null) {
						// Throws if the fragment has been detached by the time the label is
						// tapped.
						throw new NullPointerException();
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout
							.dialog_select_learning_mode, null);
					builder.setView(dialogLayout);
					TextView title = (TextView) dialogLayout.findViewById(R.id
							.tv_template_title);
					title.setText(getString(R.string.training_choose_learning_mode));
					ListView modesList = (ListView) dialogLayout.findViewById(R.id.list_select_learning_mode);
					// The dialog is created before the list listener is set so that the listener
					// can close it after a choice.
					final AlertDialog modesDialog = builder.create();
					Context adapterContext = getContext();
					if (adapterContext == null) {
						throw new NullPointerException();
					}

					ArrayAdapter adapter = new ArrayAdapter(adapterContext, android
							.R.layout.simple_list_item_1, modes);
					modesList.setAdapter(adapter);
					modesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							if (modeTextView != null) {
								modeTextView.setText((CharSequence) modes.get(position));
							}

							Context context = getContext();
							SharedPreferences studyOptions;
							if (context != null) {
								studyOptions = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
							} else {
								studyOptions = null;
							}

							if (studyOptions != null) {
								SharedPreferences.Editor editor = studyOptions.edit();
								if (editor != null) {
									// The clicked position is stored directly as the mode index,
									// matching the order of the modes list.
									SharedPreferences.Editor updatedEditor = editor.putInt("learningMode", position);
									if (updatedEditor != null) {
										updatedEditor.apply();
									}
								}
							}

							// Choosing a mode closes only the picker; this dialog stays open and
							// shows the new label.
							modesDialog.dismiss();
						}
					});
					ImageView modesDialogCloseButton = (ImageView) dialogLayout.findViewById(
							R.id.img_template_close_dialog);
					modesDialogCloseButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							modesDialog.dismiss();
						}
					});
					Window window = modesDialog.getWindow();
					if (window != null) {
						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}

					Window featureWindow = modesDialog.getWindow();
					if (featureWindow != null) {
						// The title feature is requested before show(), because a window feature
						// must be requested before the window's content is installed.
						featureWindow.requestFeature(Window.FEATURE_NO_TITLE);
					}

					modesDialog.show();
				}
			});
		}

		TextView testFrontView = null;
		if (this.getDialog() != null) {
			testFrontView = this.getDialog().findViewById(R.id.tv_mode_test_front);
		}

		if (testFrontView != null) {
			testFrontView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Passes 99, the same number as the seek bar's maximum; the stored question
					// count is not read here.
					Cursor cursor = CardQueries.INSTANCE.getRandomSelectedCards(getContext(), 99);
					int count = cursor != null ? cursor.getCount() : 0;
					// A null or empty cursor only shows a toast, and any cursor returned is closed
					// here because no dialog receives it.
					if (count <= 0) {
						Toast.makeText(getContext(), "No cards found matching criteria.", Toast.LENGTH_LONG).show();
						if (cursor != null) {
							cursor.close();
						}
					} else {
						Context context = getContext();
						SharedPreferences studyOptions;
						if (context != null) {
							studyOptions = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
						} else {
							studyOptions = null;
						}

						int mode = 0;
						if (studyOptions != null) {
							mode = studyOptions.getInt("learningMode", 0);
						}

						DialogFragment dialog;
						// Mode 0 uses the word constant, and modes 1 and 2 pass 10 and 20. Any
						// other stored value returns without opening a dialog.
						switch (mode) {
							case 0:
								dialog = new CustomStudyOptionsDialog(cursor, StudyFragment.MODE_CUSTOM_WORD);
								break;
							case 1:
								dialog = new CustomStudyOptionsDialog(cursor, 10);
								break;
							case 2:
								dialog = new CustomStudyOptionsDialog(cursor, 20);
								break;
							default:
								return;
						}

						FragmentActivity activity = TestOnSelectedDialogFragment.this.getActivity();
						if (activity == null) {
							// Opening the next dialog needs the activity; without it this
							// throws instead of failing silently.
							throw new NullPointerException();
						}

						FragmentManager fragmentManager = activity.getSupportFragmentManager();
						// The new dialog is shown from the activity's fragment manager under
						// CustomStudyOptionsDialog.TAG, and the open cursor goes with it.
						dialog.show(fragmentManager, CustomStudyOptionsDialog.TAG);
					}
				}
			});
		}

		TextView testBackView = null;
		if (this.getDialog() != null) {
			testBackView = this.getDialog().findViewById(R.id.tv_mode_test_back);
		}

		if (testBackView != null) {
			testBackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Same flow as the front button, but mode 0 uses the translation constant and
					// modes 1 and 2 pass 11 and 21.
					Cursor cursor = CardQueries.INSTANCE.getRandomSelectedCards(getContext(), 99);
					int count = cursor != null ? cursor.getCount() : 0;
					if (count <= 0) {
						Toast.makeText(getContext(), "No cards found matching criteria.", Toast.LENGTH_LONG).show();
						if (cursor != null) {
							cursor.close();
						}
					} else {
						Context context = getContext();
						SharedPreferences studyOptions;
						if (context != null) {
							studyOptions = context.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);
						} else {
							studyOptions = null;
						}

						int mode = 0;
						if (studyOptions != null) {
							mode = studyOptions.getInt("learningMode", 0);
						}

						DialogFragment dialog;
						switch (mode) {
							case 0:
								dialog = new CustomStudyOptionsDialog(cursor, StudyFragment.MODE_CUSTOM_TRANSLATION);
								break;
							case 1:
								dialog = new CustomStudyOptionsDialog(cursor, 11);
								break;
							case 2:
								dialog = new CustomStudyOptionsDialog(cursor, 21);
								break;
							default:
								return;
						}

						FragmentActivity activity = TestOnSelectedDialogFragment.this.getActivity();
						if (activity == null) {
							throw new NullPointerException();
						}

						FragmentManager fragmentManager = activity.getSupportFragmentManager();
						dialog.show(fragmentManager, CustomStudyOptionsDialog.TAG);
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = this.getDialog();
		Window window;
		if (dialog != null) {
			window = dialog.getWindow();
			if (window != null) {
				// Both window changes apply only when the dialog exists at this point. They run before the
				// superclass inflates the view.
				window.requestFeature(Window.FEATURE_NO_TITLE);
			}
		}

		dialog = this.getDialog();
		if (dialog != null) {
			window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}

		// The superclass's view is returned, so the visible content is the layout set on the
		// AlertDialog in onCreateDialog.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (this.viewCache != null) {
			this.viewCache.clear();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = this.getActivity();
		if (activity == null) {
			// Creating the dialog needs an attached activity; without one this throws.
			throw new NullPointerException();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The layout is set on the builder rather than inflated in onCreateView, which is why
		// onStart looks views up through getDialog().
		builder.setView(R.layout.dialog_selected_study_setup);
		AlertDialog dialog = builder.create();
		return dialog;
	}
}
