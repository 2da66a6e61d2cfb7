/*
 * Builds the custom study setup screen for the open deck and stores every choice in a preferences
 * file named after that deck's id. onCreateView wires the deck list, tag chips, question count,
 * difficulty and favourites filters and the learning mode picker. It then calls refreshTags, which
 * loads the stored tags and calls refreshSummary, so the card count is already filled in when the
 * screen opens. getCustomStudyCards is given only a context and a limit, so the count and the
 * study cards depend on what these handlers store. Filter changes call refreshSummary again, and
 * the public refreshTags and onDecksChanged let other code redraw after tags or decks change. The
 * front and back buttons go through startStudy, which checks the tags and the card count before it
 * hands a cursor to CustomStudyOptionsDialog.
 */
package app.dictionary.ui;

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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deck.ui.CustomStudyAdapter;
import app.deck.ui.SelectedTagAdapter;
import app.study.data.CardQueries;
import app.study.data.CustomStudyStore;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;
import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

import java.util.ArrayList;
import java.util.Set;

/**
 * Custom study setup of the open deck: decks, tags, difficulty and favourite filters, number of
 * questions and learning mode, kept in "com.example.dictionary.keepestcustomStudy" + deck id.
 * Shown under the tag "CustomStudySetupFragment"; the start buttons open CustomStudyOptionsDialog.
 */
public class CustomStudySetupFragment extends DialogFragment {

    /**
     * CustomStudyOptionsClickListener searches for this tag to close the screen when a session
     * starts. If the screen is shown under another tag, it stays open.
     */
    public static final String TAG = "CustomStudySetupFragment";

    /**
     * The chosen study tags, removable.
     */
    public SelectedTagAdapter selectedTagsAdapter;
    /**
     * Start buttons: front and back.
     */
    public View frontButton;
    /**
     * Both buttons are assigned in onCreateView and are null until then.
     */
    public View backButton;

    /**
     * refreshSummary writes to this view, so it must not run before onCreateView has assigned it.
     */
    private TextView summaryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        View view = inflater.inflate(R.layout.fragment_custom_study_setup, container, false);
        // The cast needs the host to be MainActivity. Everything below also expects the fragment
        // to be attached, so that getActivity is not null.
        final MainActivity mainActivity = (MainActivity) getActivity();
        final long deckId = AppHelpers.getOpenedDeckId(mainActivity);
        // Each deck has its own file, so switching the open deck switches to a separate set of
        // options. startStudy opens the same file again by name.
        final SharedPreferences studyOptions = mainActivity.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE);

        view.findViewById(R.id.img_close_cuttom_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Decks with the open deck's languages; the open deck itself is always part of the study.
        RecyclerView decksList = view.findViewById(R.id.rv_custom_study_decks);
        decksList.setLayoutManager(new LinearLayoutManager(mainActivity));
        decksList.setAdapter(new CustomStudyAdapter(mainActivity, CardQueries.INSTANCE.getDecksBySpeech(mainActivity), deckId));

        RecyclerView tagsList = view.findViewById(R.id.rv_custom_study_tags);
        // Tag chips are laid out three to a row.
        tagsList.setLayoutManager(new GridLayoutManager(mainActivity, 3));
        // The list starts empty, and refreshTags at the end of onCreateView fills it from storage.
        selectedTagsAdapter = new SelectedTagAdapter(mainActivity, new ArrayList<Long>(), true);
        tagsList.setAdapter(selectedTagsAdapter);
        view.findViewById(R.id.tv_custom_study_add_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes 0 as the last argument, where startStudy passes the side being
                // asked, 1 or 2.
                new TagsDialogFragment(-1L, TagsDialogFragment.Mode.TAG_LEARN_MODE, 0)
                        .show(mainActivity.getSupportFragmentManager(), "TagsDialogFragment");
            }
        });

        final TextView questionsView = view.findViewById(R.id.tv_custom_study_questions);
        SeekBar questionsBar = view.findViewById(R.id.seekbar_csutom_study_questions);
        // A range of 0 to 99 matches the row limit of 99 that startStudy uses.
        questionsBar.setMax(99);
        // With nothing stored yet, the bar starts at 2.
        questionsBar.setProgress(studyOptions.getInt("numberOfQuestions", 2));
        questionsView.setText(String.format(getString(R.string.questions_number), questionsBar.getProgress()));
        questionsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At least one question.
                if (fromUser && progress > 0) {
                    // Dragging to 0 is neither stored nor shown, so the label keeps the last value
                    // above 0 while the bar shows 0.
                    studyOptions.edit().putInt("numberOfQuestions", progress).apply();
                    questionsView.setText(String.format(getString(R.string.questions_number), progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Minimum difficulty, 0 easy to 2 hard, read by CardQueries as USER_DIFFICULTY>=value.
        final String[] difficulties = {getString(R.string.diff_easy), getString(R.string.diff_normal), getString(R.string.diff_hard)};
        final TextView difficultyView = view.findViewById(R.id.tv_custom_study_difficulty);
        SeekBar difficultyBar = view.findViewById(R.id.seekbar_custom_study_difficulty);
        // A maximum of 2 keeps the progress within the indexes of difficulties. SeekBar clamps
        // setProgress to its range, so a stored 5 would show as 2, "hard".
        difficultyBar.setMax(2);
        difficultyBar.setProgress(studyOptions.getInt("filterDifficulty", 0));
        difficultyView.setText(String.format(getString(R.string.custom_study_setup_min_difficulty), difficulties[difficultyBar.getProgress()]));
        // The listener is attached after the initial setProgress, so loading the stored value
        // neither writes it back nor refreshes the count.
        difficultyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This reacts to every change, not only the user's. The value is committed before
                // refreshSummary queries the count below.
                studyOptions.edit().putInt("filterDifficulty", progress).commit();
                difficultyView.setText(String.format(getString(R.string.custom_study_setup_min_difficulty), difficulties[progress]));
                refreshSummary();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Switch favouritesSwitch = view.findViewById(R.id.switch_custom_study_favourites);
        // The switch is set before its listener is attached, so restoring the stored state writes
        // nothing.
        favouritesSwitch.setChecked(studyOptions.getBoolean("filterStar", false));
        favouritesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                studyOptions.edit().putBoolean("filterStar", isChecked).commit();
                refreshSummary();
            }
        });

        // List order is the stored "learningMode": 0 flashcards, 1 writing, 2 multiple choice,
        // 3 multiple choice with the cards' tags as answers.
        final ArrayList<String> modes = new ArrayList<>();
        modes.add(getString(R.string.flashcards));
        modes.add(getString(R.string.writing));
        modes.add(getString(R.string.multiple_choice));
        modes.add(getString(R.string.custom_study_setup_mode_tags));
        final TextView modeView = view.findViewById(R.id.tv_learning_mode_selected);
        int learningMode = studyOptions.getInt("learningMode", 0);
        // A stored value outside 0 to 3 shows the first entry, which matches startStudy treating
        // it as 0. For example, a stored 7 shows flashcards.
        modeView.setText(modes.get(learningMode >= 0 && learningMode < modes.size() ? learningMode : 0));
        view.findViewById(R.id.tv_change_learning_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogLayout = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_learning_mode, null);
                ((TextView) dialogLayout.findViewById(R.id.tv_template_title)).setText(R.string.training_choose_learning_mode);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setView(dialogLayout);
                // A new picker dialog is built on each click and captures this screen's modes list
                // and mode label.
                final AlertDialog modesDialog = builder.create();
                ListView modesList = dialogLayout.findViewById(R.id.list_select_learning_mode);
                modesList.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_list_item_1, modes));
                modesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // The list position is the index into modes, so the stored number keeps
                        // the order given above.
                        modeView.setText(modes.get(position));
                        studyOptions.edit().putInt("learningMode", position).apply();
                        modesDialog.dismiss();
                    }
                });
                dialogLayout.findViewById(R.id.img_template_close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modesDialog.dismiss();
                    }
                });
                modesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The feature is requested before show(), which is when the dialog sets its
                // content.
                modesDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                modesDialog.show();
            }
        });

        summaryView = view.findViewById(R.id.tv_custom_study_summary);

        frontButton = view.findViewById(R.id.tv_mode_test_front);
        frontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target 1 asks the fronts of the cards and target 2 the backs.
                startStudy(1);
            }
        });
        backButton = view.findViewById(R.id.tv_mode_test_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStudy(2);
            }
        });

        // This runs last because it needs both selectedTagsAdapter and summaryView to be assigned.
        // Through refreshSummary it also shows the first count.
        refreshTags();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The full-screen size is set in onStart, once the dialog's window exists.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Opens the study options for the matching cards: target 1 asks the fronts, 2 the backs.
     */
    private void startStudy(int target) {
        MainActivity mainActivity = (MainActivity) getActivity();
        long deckId = AppHelpers.getOpenedDeckId(mainActivity);
        // The mode is read again from storage at click time, so it reflects the last pick in the
        // mode picker.
        int learningMode = mainActivity.getSharedPreferences("com.example.dictionary.keepestcustomStudy" + deckId, Context.MODE_PRIVATE).getInt("learningMode", 0);
        // Clamping to 0 to 3 keeps the index valid for frontModes and backModes below.
        if (learningMode < 0 || learningMode > 3) {
            learningMode = 0;
        }
        // Tags as answers need tags: they are picked first, and the tags dialog presses this
        // button again once some are stored.
        if (learningMode == 3 && CustomStudyStore.INSTANCE.getStudySet(mainActivity, "customStudyTags", deckId).isEmpty()) {
            // The side is passed on so the tags dialog can start the same side once tags are
            // stored.
            new TagsDialogFragment(-1L, TagsDialogFragment.Mode.TAG_LEARN_MODE, target)
                    .show(mainActivity.getSupportFragmentManager(), "TagsDialogFragment");
            return;
        }
        // The cursor stays open on this path, because it is handed to the options dialog.
        Cursor cursor = CardQueries.INSTANCE.getCustomStudyCards(mainActivity, 99);
        int count = cursor != null ? cursor.getCount() : 0;
        // With no matching cards, a message is shown, the cursor is closed and nothing opens.
        if (count <= 0) {
            Toast.makeText(mainActivity, R.string.custom_study_setup_no_cards, Toast.LENGTH_LONG).show();
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        int[] frontModes = {StudyFragment.MODE_CUSTOM_WORD, 10, 20, 22};
        int[] backModes = {StudyFragment.MODE_CUSTOM_TRANSLATION, 11, 21, 23};
        // Any target other than 1 takes the back modes. For example, target 1 with learning mode 3
        // gives frontModes[3] = 22, and target 2 with learning mode 1 gives 11.
        int mode = target == 1 ? frontModes[learningMode] : backModes[learningMode];
        new CustomStudyOptionsDialog(cursor, mode).show(mainActivity.getSupportFragmentManager(), CustomStudyOptionsDialog.TAG);
    }

    /**
     * Shows how many cards the current decks, tags and filters select.
     */
    public void refreshSummary() {
        Context context = getContext();
        // A negative limit is no limit in SQLite.
        Cursor cursor = CardQueries.INSTANCE.getCustomStudyCards(context, -1);
        // Only the row count is needed, so the cursor is closed straight away.
        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        summaryView.setText(String.format(getString(R.string.custom_study_setup_summary), count));
    }

    /**
     * Reloads the open deck's "customStudyTags" into the tag chips.
     */
    public void refreshTags() {
        Context context = getContext();
        Set<String> tags = CustomStudyStore.INSTANCE.getStudySet(context, "customStudyTags", AppHelpers.getOpenedDeckId(context));
        ArrayList<Long> tagIds = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags) {
                // Each stored entry must be a decimal number, or Long.valueOf throws a
                // NumberFormatException.
                tagIds.add(Long.valueOf(tag));
            }
        }
        // The whole id list is replaced, so every chip is redrawn from storage.
        selectedTagsAdapter.tagIds = tagIds;
        selectedTagsAdapter.notifyDataSetChanged();
        // The count is refreshed so that it includes the new tag filter.
        refreshSummary();
    }

    /**
     * Called after a deck was toggled in or out of the study.
     */
    public void onDecksChanged() {
        // This method stores nothing itself and only recounts the matching cards.
        refreshSummary();
    }
}
