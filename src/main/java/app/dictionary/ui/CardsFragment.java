/*
 * Builds the opened deck's cards screen and keeps its list in step with the search field.
 * onCreateView wires each toolbar button to a MainActivity dialog, a fragment or an activity.
 * onStart records this screen, loads the tag suggestions, restores the select-mode toolbar and
 * loads the list. refreshWords turns the search text into a selection for a loader over the opened
 * deck's cards and restarts that loader, both on start and after each edit of the field. The
 * opened deck id is read from AppHelpers each time and is not kept in the fragment.
 */
package app.dictionary.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.deck.ui.WordCardAdapter;
import app.study.data.CardEditStore;
import app.study.data.DeckPrefs;
import app.study.data.ReviewScheduler;
import app.study.data.SortedCardsLoaderCallbacks;
import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.liveDictionaryActivity.LiveDictionaryActivity;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;
import is.jacek.markowski.dictionary.keepest.mainActivity.fragment.TagsDialogFragment;

/**
 * The open deck's cards, shown under the tag "WORDS_FRAGMENT". Holds the cards toolbar, the
 * selection toolbar of select mode, the deck header and the search field.
 */
public class CardsFragment extends Fragment {

    /**
     * The card list; its adapter is a WordCardAdapter.
     */
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_cards, container, false);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        final MainActivity mainActivity = (MainActivity) getActivity();

        recyclerView = view.findViewById(R.id.rv_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // Starts with no cursor; the loader restarted by refreshWords in onStart fills the list.
        recyclerView.setAdapter(new WordCardAdapter(null, mainActivity));

        // Suggestions are the deck's tags as "#tag"; the list is filled in onStart.
        AutoCompleteTextView search = view.findViewById(R.id.ed_autocomp_cards_search);
        search.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_dropdown_item_1line, mainActivity.getTagList()));
        search.setOnDismissListener(new SearchDismissListener(this));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the loader, so the list follows the text as it is typed.
                refreshWords();
            }
        });

        view.findViewById(R.id.img_cards_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openDrawer();
            }
        });
        view.findViewById(R.id.img_cards_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a blank editor, as a finished request 105 does in MainActivity; the edit
                // store is cleared first, as for an opened card, so a saved card does not come back.
                CardEditStore.resetCardEdit(mainActivity);
                // The selected tags are cleared and the header stored under OPENED_HEADER_KEY is
                // set to empty, so the new card starts with no tags and a blank header.
                CardEditStore.clearSelectedTags(mainActivity);
                CardEditStore.saveString(mainActivity, AddWordFragment.OPENED_HEADER_KEY, "");
                AddWordFragment fragment = AddWordFragment.newInstance(mainActivity, -1L);
                FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // Replacing takes this fragment out of the container, together with its view and
                // listeners; the transaction is not added to the back stack.
                transaction.replace(R.id.fragment_container, fragment, AddWordFragment.TAG);
                // commit is asynchronous, so the swap happens on a later pass of the main thread.
                transaction.commit();
            }
        });
        view.findViewById(R.id.img_cards_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the tapped menu button; the menu is built again on each tap.
                PopupMenu popup = new PopupMenu(mainActivity, v);
                popup.getMenuInflater().inflate(R.menu.menu_cards, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onCardsMenuItem(mainActivity, item);
                    }
                });
                popup.show();
            }
        });

        // Selection toolbar: each action works on the DeckPrefs set "cardsOperationSelected".
        view.findViewById(R.id.tv_selection_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The move and copy buttons open the same dialog, passing 1 and 2 respectively.
                new MultiSelectTargetDialog(1).show(mainActivity.getSupportFragmentManager(), MultiSelectTargetDialog.TAG);
            }
        });
        view.findViewById(R.id.tv_selection_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MultiSelectTargetDialog(2).show(mainActivity.getSupportFragmentManager(), MultiSelectTargetDialog.TAG);
            }
        });
        view.findViewById(R.id.tv_selection_difficulty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDifficultyDialogFragment.Companion.newInstance()
                        .show(mainActivity.getSupportFragmentManager(), SetDifficultyDialogFragment.class.getName());
            }
        });
        view.findViewById(R.id.tv_selection_add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add and remove buttons differ only in the Mode they pass.
                new TagsDialogFragment(-1L, TagsDialogFragment.Mode.TAG_ADD_TO_SELECTED_MODE, 0)
                        .show(mainActivity.getSupportFragmentManager(), "TagsDialogFragment");
            }
        });
        view.findViewById(R.id.tv_selection_remove_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TagsDialogFragment(-1L, TagsDialogFragment.Mode.TAG_REMOVE_FROM_SELECTED_MODE, 0)
                        .show(mainActivity.getSupportFragmentManager(), "TagsDialogFragment");
            }
        });
        view.findViewById(R.id.tv_selection_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestOnSelectedDialogFragment.Companion.newInstance()
                        .show(mainActivity.getSupportFragmentManager(), TestOnSelectedDialogFragment.TAG);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.saveLastFragment("WORDS_FRAGMENT");
        // The header views are found on the activity, so this runs once the view is attached and
        // the cards screen this one replaces has left the container; not when the activity was
        // recreated in between (a night mode switch).
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (!mainActivity.isDestroyed()) mainActivity.setupDictionarySummary();
            }
        });
        mainActivity.loadTagsForAutocomplete();
        // A screen rebuilt while select mode is still on shows the selection toolbar again.
        DeckPrefs deckPrefs = new DeckPrefs(mainActivity, AppHelpers.getOpenedDeckId(mainActivity));
        // Select mode is kept per deck in DeckPrefs, so the toolbar swap and the count, e.g. 3 for
        // three selected cards, follow the opened deck.
        if (deckPrefs.isCardsOperationsEnabled()) {
            getView().findViewById(R.id.toolbar_actions).setVisibility(View.VISIBLE);
            // Only the switch into select mode is made here; when it is off, the layout's own
            // visibility is left as it is.
            getView().findViewById(R.id.layout_toolbar_cards).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.tv_selected_counter))
                    .setText(Integer.toString(deckPrefs.getSet("cardsOperationSelected").size()));
        }
        // Reloads on every start, so cards changed on another screen show up on return.
        refreshWords();
    }

    /**
     * Handles the cards popup menu. The sort order, smart review and voices items go to the
     * MainActivity dialogs that take the MenuItem.
     */
    private boolean onCardsMenuItem(MainActivity mainActivity, MenuItem item) {
        int id = item.getItemId();
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        long deckId = AppHelpers.getOpenedDeckId(mainActivity);
        if (id == R.id.menu_cards_review_front) {
            // The deck id is narrowed to int for the scheduler's queries; the front and back items
            // differ only in the query they run and the mode they pass.
            new CustomStudyOptionsDialog(ReviewScheduler.INSTANCE.queryFrontCards(mainActivity, (int) deckId), StudyFragment.MODE_FRONT)
                    .show(fragmentManager, CustomStudyOptionsDialog.TAG);
        } else if (id == R.id.menu_cards_review_back) {
            new CustomStudyOptionsDialog(ReviewScheduler.INSTANCE.queryBackCards(mainActivity, (int) deckId), StudyFragment.MODE_BACK)
                    .show(fragmentManager, CustomStudyOptionsDialog.TAG);
        } else if (id == R.id.menu_cards_custom_study) {
            new CustomStudySetupFragment().show(fragmentManager, CustomStudySetupFragment.TAG);
        } else if (id == R.id.menu_cards_live_dictionary) {
            // Started on the activity: MainActivity.onActivityResult saves the card it returns.
            mainActivity.startActivityForResult(new Intent(mainActivity, LiveDictionaryActivity.class), 1002);
        } else if (id == R.id.menu_cards_sort_order) {
            // These three items hand the MenuItem itself to MainActivity.
            mainActivity.showSortOrderDialog(item);
        } else if (id == R.id.menu_cards_smart_review) {
            mainActivity.showSmartReviewDialog(item);
        } else if (id == R.id.menu_cards_voices) {
            mainActivity.showSetupVoicesDialog(item);
        } else {
            // Any other item is reported as unhandled.
            return false;
        }
        return true;
    }

    /**
     * Reloads the open deck's cards, filtered by the search field: "#name" keeps cards with a tag
     * starting with name, other text keeps cards whose front or back contains it.
     */
    public void refreshWords() {
        Uri uri = AppHelpers.cardsUri().buildUpon().appendPath("deck").appendPath(String.valueOf(AppHelpers.getOpenedDeckId(getContext()))).build();
        SortedCardsLoaderCallbacks callbacks = new SortedCardsLoaderCallbacks(getContext(), recyclerView, uri);
        TextView search = (TextView) findViewOrNull(R.id.ed_autocomp_cards_search);
        // Trimmed, so a key made only of spaces counts as empty and no selection is set; a view
        // that does not exist yet also gives an empty key.
        String key = search != null ? search.getText().toString().trim() : "";
        if (key.startsWith("#")) {
            callbacks.selection = "_id IN (SELECT CARD_ID FROM CARD_TAGS_RELATIONS JOIN TAGS ON TAGS._id=TAG_ID WHERE TAG LIKE ?)";
            // The # is dropped and only a trailing % is added, so #ve becomes ve% and keeps cards
            // with a tag starting with ve; a lone # gives %, which keeps every card that has any
            // tag.
            callbacks.selectionArgs = new String[]{key.substring(1) + "%"};
        } else if (!key.isEmpty()) {
            callbacks.selection = "(FRONT LIKE ? OR BACK LIKE ?)";
            // The same pattern is bound twice, once per placeholder, e.g. cat gives %cat% for both
            // FRONT and BACK.
            callbacks.selectionArgs = new String[]{"%" + key + "%", "%" + key + "%"};
        }
        // restartLoader, unlike initLoader, drops the loader with id 0 along with its old
        // selection, so the new callbacks take effect.
        LoaderManager.getInstance(this).restartLoader(0, null, callbacks);
    }

    public View findViewOrNull(int id) {
        View view = getView();
        // Null when the fragment has no view, before onCreateView has returned or after the view
        // is destroyed.
        return view != null ? view.findViewById(id) : null;
    }
}
