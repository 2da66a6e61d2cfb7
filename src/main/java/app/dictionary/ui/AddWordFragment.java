/*
 * Edits one flashcard in a fragment with collapsible sections for the two card sides, an image,
 * notes and tags, and keeps the unsaved edit in CardEditStore so it survives pauses and
 * recreation. The "wordId" argument decides the mode: -1 wires a save-new listener, and values of
 * 0 or more wire an update listener; any negative id shows the "next" button and hides the
 * remove-card section. Images returned by other activities are cut to 256x256 JPEG thumbnails in
 * the app files directory, and their file name is kept under the "image" edit key. onAttach must
 * run before onActivityResult, and onCreateView before onStart and onResume, because those read
 * the context, inputs and buttons they assign.
 */
package app.dictionary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.deck.ui.SelectedTagAdapter;
import app.database.DatabaseHelper;
import app.study.data.CardEditStore;
import app.study.data.CardEntries;
import app.study.data.DeckInfo;
import app.study.data.GiphyFetcher;

import app.ui.attr.util.AppHelpers;
import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AddWordFragment extends Fragment {

    /**
     * Used both as the fragment transaction tag and as the value passed to saveLastFragment.
     */
    public static final String TAG = AddWordFragment.class.getName();
    /**
     * Holds the title of the last clicked section header; setupSection reopens the section with
     * that title, and onResume forces the keyboard only while it is empty.
     */
    public static String OPENED_HEADER_KEY = "opened_header";

    public EditText wordInput;
    public EditText translationInput;
    public EditText notesInput;

    public ImageButton playWordButton;
    public ImageButton translateWordButton;
    public ImageButton playTranslationButton;
    /**
     * Content view ids that take part in the one-open-section behaviour of the header clicks;
     * filled in onCreateView before any header can be clicked.
     */
    public List<Integer> sectionIds = new ArrayList<>();
    public List<Integer> cardIds = new ArrayList<>();

    public ImageView starImage;
    public ImageView gifImage;
    public SeekBar difficultySeekBar;

    /**
     * Set in onAttach and used by the result handling and the Glide callback, which may run after
     * getActivity would return null.
     */
    public Context context;
    public MainActivity activity;

    public ImageView closeButton;
    public ImageView nextButton;
    public ImageView saveButton;

    /**
     * The header click toggles visibility, so it is simulated only while the content is hidden;
     * clicking an open section would collapse it. The fragment's view must already exist.
     */
    public static void openTranslationSection(AddWordFragment addWordFragment) {
        CardView cardLayout = (CardView) addWordFragment.getView().findViewById(R.id.card_add_translation);
        LinearLayout headerLayout = cardLayout.findViewById(R.id.header_add_word_layout);
        View content = cardLayout.findViewById(R.id.inc_translation);
        if (content != null && content.getVisibility() != View.VISIBLE) {
            headerLayout.callOnClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // This branch tests only the result code, not the request code, and expects a "url" extra
        // naming an image that Glide fetches as a bitmap.
        if (resultCode == 999) {
            ImageView gifImage = (ImageView) getView().findViewById(R.id.img_gif);
            String gifUrl = intent.getStringExtra("url");
            RequestBuilder<Bitmap> requestBuilder;
            requestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(gifUrl);

            // Glide delivers the bitmap sized for the 256x256 target that the thumbnail below
            // is cut to.
            requestBuilder.into(new SimpleTarget<Bitmap>(256, 256) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The file name is the MD5 hex of the URL, so picking the same URL again
                    // rewrites the same file rather than adding a new one.
                    String fileName = AppHelpers.md5Hex(gifUrl);
                    File outputFile = null;
                    outputFile = new File(context.getFilesDir(), fileName + ".jpg");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(outputFile);
                        // extractThumbnail scales and centre-crops to exactly 256x256, so a
                        // 512x256 source keeps its middle 256x256 area at half scale.
                        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(resource, 256, 256);
                        thumbImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the bare file name goes into the edit store; showWord later hands that
                    // stored name to the loader.
                    CardEditStore.saveEditedString(context, "image", outputFile.getName());
                    GiphyFetcher.ImageLoader.load(context, outputFile.getAbsolutePath(), gifImage);

                }
            });
        }

        // Request 222 carries its picture as a Bitmap under the "data" extra rather than as a Uri.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && intent != null) {
            Bundle extras = intent.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            // The name comes from hashing the bitmap object's string form, so each returned bitmap
            // is written under its own name.
            String fileName = AppHelpers.md5Hex(imageBitmap.toString());
            FileOutputStream fos = null;
            File outputFile = null;
            outputFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName + ".jpg");

            try {
                fos = new FileOutputStream(outputFile);
                Bitmap thumbImage = ThumbnailUtils.extractThumbnail(imageBitmap, 256, 256);
                thumbImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String resultImageFileName = outputFile.getName();
            ImageView gifImage = (ImageView) getView().findViewById(R.id.img_gif);
            CardEditStore.saveEditedString(context, "image", resultImageFileName);
            GiphyFetcher.ImageLoader.load(context, resultImageFileName, gifImage);
        }

        // Request 333 returns a content Uri whose bytes are read through the content resolver.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK && intent != null) {
            Uri imageUri = intent.getData();

            // The temporary copy uses one fixed name in the cache directory, so each pick
            // overwrites the previous copy.
            File temp = new File(getActivity().getCacheDir(), "image.temp");

            String fileName = AppHelpers.md5Hex(imageUri.toString());
            File targetTempImageFile = null;
            targetTempImageFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName + ".jpg");

            // Copy the picked image to a temporary file, then store a thumbnail of it
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(imageUri);
                 FileOutputStream out = new FileOutputStream(temp)) {
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // The stream is still open here, so it is flushed so that decodeFile sees every
                // byte that was copied.
                out.flush();
                Bitmap bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath());
                // The thumbnail name is the MD5 hex of the Uri string, so choosing the same Uri
                // again rewrites the same file.
                try (FileOutputStream thumbOut = new FileOutputStream(targetTempImageFile)) {
                    Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, 256, 256);
                    thumbImage.compress(Bitmap.CompressFormat.JPEG, 80, thumbOut);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O error the method returns before the name is stored, so the edit keeps
                // its previous image.
                return;
            }

            String resultImageFileName = targetTempImageFile.getName();
            ImageView gifImage = (ImageView) getView().findViewById(R.id.img_gif);
            CardEditStore.saveEditedString(context, "image", resultImageFileName);
            GiphyFetcher.ImageLoader.load(context, resultImageFileName, gifImage);
        }
    }

    /**
     * Records this fragment as the last shown one, publishes the current wordId in the card-edit
     * preferences, and then fills the widgets. An edit in progress is reloaded from the edit store
     * so unsaved changes survive; otherwise the entry is loaded from stored data.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.saveLastFragment(TAG);

        // Bundle.getLong returns 0 when the key is missing.
        long wordId = this.getArguments().getLong("wordId");

        boolean cardWasEdited = CardEditStore.isEdited(getActivity());
        SharedPreferences prefs = null;
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences(
                    "com.example.dictionary.keepestCardEdit", Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // putLong returns the same editor, so apply commits the wordId asynchronously.
                SharedPreferences.Editor pref = editor.putLong("wordId", wordId);

                if (pref != null) {
                    pref.apply();
                }
            }
        }

        if (cardWasEdited) {
            CardEntries.CardEntry cardEntry = CardEntries.EntryStore.loadOrNewEntry(getActivity(), wordId);
            showWord(cardEntry);
        } else {
            CardEntries.CardEntry cardEntry = CardEntries.loadEntry(getActivity(), wordId);
            showWord(cardEntry);
            String openedHeader = CardEditStore.readString(getContext(), OPENED_HEADER_KEY);
            // The keyboard is forced only when no section header has been opened yet, which keeps
            // it from covering a restored section.
            if (openedHeader.equals("")) {
                // Posting defers the call until the input is attached and has a window token.
                wordInput.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) wordInput.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInputFromWindow(wordInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                        wordInput.requestFocus();
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        MainActivity mainActivity = (MainActivity) getActivity();
        // Puts the activity out of cards mode and locks the drawer closed while the editor is
        // shown; nothing shown here unlocks it.
        mainActivity.inCardsMode = false;
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Bundle arguments = this.getArguments();
        long wordId = arguments.getLong("wordId");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.showCardsFragment();
                }
            }
        });

        // Any negative id is treated as a new card: it gets the "next" action and no remove-card
        // section.
        if (wordId < 0) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read again at click time instead of being captured from onStart.
                    long wordId = getArguments().getLong("wordId");
                    // The entry comes from the edit store, so the check sees the text currently
                    // being edited.
                    CardEntries.CardEntry cardEntry = CardEntries.EntryStore.loadOrNewEntry(getActivity(), wordId);

                    // Both sides must be filled in before saving and starting a new card
                    if (AppHelpers.checkNotEmpty(getContext(), cardEntry.front, getString(R.string.front_mustnt_be_empty))
                            && AppHelpers.checkNotEmpty(getContext(), cardEntry.back, getString(R.string.back_mustnt_be_empty))) {
                        // The save listener runs synchronously here, before the edit state and tag
                        // selection are reset for the fresh card that replaces this one.
                        saveButton.callOnClick();
                        CardEditStore.resetCardEdit(getContext());
                        CardEditStore.clearSelectedTags(getContext());
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                        // The replacement is created with -1, so it is wired with the save-new
                        // listener and offers "next" again.
                        AddWordFragment fragment = AddWordFragment.newInstance(activity, -1);
                        transaction.replace(R.id.fragment_container, fragment, TAG);
                        transaction.commit();
                    } else {
                        // When either side is empty, the translation section is opened so both
                        // inputs are visible.
                        openTranslationSection(AddWordFragment.this);
                    }
                }
            });
            CardView cardLayout = (CardView) getView().findViewById(R.id.card_remove_word);
            cardLayout.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and notifies the back-press handler each time the editor leaves the
        // foreground.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.hideKeyboard();
        mainActivity.backPressHandler.onEditorPaused();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.word_add_edit, container, false);
        activity = (MainActivity) getActivity();
        nextButton = rootView.findViewById(R.id.img_card_add_next);
        saveButton = rootView.findViewById(R.id.img_card_save);
        closeButton = rootView.findViewById(R.id.img_card_close);

        sectionIds.add(R.id.inc_translation);
        sectionIds.add(R.id.inc_gif);
        sectionIds.add(R.id.inc_notes);
        sectionIds.add(R.id.inc_tags);

        cardIds.add(R.id.card_add_translation);
        cardIds.add(R.id.card_add_gif);
        cardIds.add(R.id.card_add_notes);
        cardIds.add(R.id.card_add_tags);

        // Difficulty defaults to 1; with max 2 the bar covers 0, 1 and 2.
        int difficulty = CardEditStore.readInt(getContext(), "difficulty", 1);
        TextView difficultyView = (TextView) rootView.findViewById(R.id.tv_difficulty_display_for_seekbar);

        SeekBar difficultySeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_word_summary);
        this.difficultySeekBar = difficultySeekBar;
        difficultySeekBar.setKeyProgressIncrement(1);
        difficultySeekBar.setMax(2);
        difficultySeekBar.setOnSeekBarChangeListener(new DifficultyPrefListener(this, difficultyView));
        // Setting a progress equal to the current one fires no change callback. Stepping through 1
        // and 2 ensures the final call fires with the stored value: for 2 the callbacks end on the
        // step to 2, for 1 they end on 2→1, and for 0 they end on 2→0.
        difficultySeekBar.setProgress(1);
        difficultySeekBar.setProgress(2);
        difficultySeekBar.setProgress(difficulty);
        starImage = (ImageView) rootView.findViewById(R.id.img_summary_star);
        int star = CardEditStore.readInt(getContext(), "star", 0);
        // Only 1 and 0 are mapped; any other stored value keeps the layout's drawable.
        if (star == 1) {
            starImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.star_on));
        }
        if (star == 0) {
            starImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.star_off));
        }
        starImage.setOnClickListener(new StarToggleListener(this));

        setupSection(rootView, getContext().getString(R.string.translation_header), R.drawable.ic_flashcards, R.id.card_add_translation, R.id.inc_translation);
        TextView frontExistsWarning = (TextView) rootView.findViewById(R.id.tv_exists_word);
        TextView backExistsWarning = (TextView) rootView.findViewById(R.id.tv_exists_translation);
        wordInput = (EditText) rootView.findViewById(R.id.ed_word);
        wordInput.clearFocus();
        wordInput.requestFocus();
        translationInput = (EditText) rootView.findViewById(R.id.ed_translation);
        ImageButton translateWordButton = rootView.findViewById(R.id.img_arrow_translate_word);
        this.translateWordButton = translateWordButton;
        ImageButton translateBackButton = rootView.findViewById(R.id.img_arrow_translate_translation);

        // The deck read with id -1 supplies the front and back languages for the hints and for the
        // translate and play listeners.
        DeckInfo deck = AppHelpers.loadDeckInfo(getContext(), -1L);
        TextView frontHint = (TextView) rootView.findViewById(R.id.tv_front_hint);
        frontHint.setText(String.format(getString(R.string.front_card_hint), AppHelpers.languageName(getContext(), deck.speakFront)));
        TextView backHint = (TextView) rootView.findViewById(R.id.tv_back_hint);
        backHint.setText(String.format(getString(R.string.back_card_hint), AppHelpers.languageName(getContext(), deck.speakBack)));

        translateWordButton.setOnClickListener(new TranslateFrontClickListener(this, deck));
        translateBackButton.setOnClickListener(new TranslateBackClickListener(this, deck));

        playWordButton = (ImageButton) rootView.findViewById(R.id.ibt_play_add_word);
        playWordButton.setOnClickListener(new PlayWordClickListener(this, deck));
        playTranslationButton = (ImageButton) rootView.findViewById(R.id.ibt_play_add_translation);
        playTranslationButton.setOnClickListener(new PlayTranslationClickListener(this, deck));

        // Unlike the reads below, this one supplies -1 as the default when the argument is
        // missing.
        long wordIdR = this.getArguments().getLong("wordId", -1L);
        wordInput.addTextChangedListener(new FrontDuplicateWatcher(this, wordIdR, frontExistsWarning));
        translationInput.addTextChangedListener(new BackDuplicateWatcher(this, backExistsWarning));

        Bundle arguments = this.getArguments();

        long wordId = arguments.getLong("wordId");
        final Uri imageUri = AppHelpers.cardsUri();

        // Only exactly -1 gets the save-new listener and only 0 or more gets the update listener;
        // other negative ids leave the save button without a listener.
        if (wordId == -1) {
            this.saveButton.setOnClickListener(new SaveNewCardListener(this, imageUri, activity));
        } else if (wordId > -1) {
            this.saveButton.setOnClickListener(new UpdateCardListener(this, wordId, imageUri, activity));
        }

        setupSection(rootView, getContext().getString(R.string.header_image), R.drawable.ic_gif, R.id.card_add_gif, R.id.inc_gif);
        gifImage = (ImageView) rootView.findViewById(R.id.img_gif);

        ImageButton giphyButton = (ImageButton) rootView.findViewById(R.id.buttonGiphy);
        giphyButton.setOnClickListener(new GiphyOpenListener(this));

        ImageButton deleteImageButton = (ImageButton) rootView.findViewById(R.id.ibt_delete_gif);
        ImageButton googleSearchButton = (ImageButton) rootView.findViewById(R.id.ibt_google_search);

        googleSearchButton.setOnClickListener(new GoogleSearchClickListener(this));
        gifImage.setOnClickListener(new GiphyOpenListener(this));
        deleteImageButton.setOnClickListener(new DeleteImageClickListener(this));

        ImageButton takePhotoButton = (ImageButton) rootView.findViewById(R.id.ibt_image_take_photo);
        takePhotoButton.setOnClickListener(new CameraClickListener(this));
        ImageButton openImageButton = (ImageButton) rootView.findViewById(R.id.ibt_image_open_from_device);
        openImageButton.setOnClickListener(new OpenFromDeviceClickListener(this));

        setupSection(rootView, getContext().getString(R.string.header_notes), R.drawable.ic_edit, R.id.card_add_notes, R.id.inc_notes);
        this.notesInput = (EditText) rootView.findViewById(R.id.ed_adv_notes);

        this.notesInput.addTextChangedListener(new NotesWatcher(this));

        setupSection(rootView, getContext().getString(R.string.header_tags), R.drawable.ic_tag, R.id.card_add_tags, R.id.inc_tags);
        TextView addTagsButton = (TextView) rootView.findViewById(R.id.bt_add_tags);

        // Merge the tags already stored for this card into the edited tag selection
        long cardId = getArguments().getLong("wordId");
        Context context = getContext();
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        String selectPart = "*";
        // The WHERE clause drops tags that have no relation row for this card, so only tags linked
        // to the card come back.
        String selection = "WHERE CARD_ID=" + cardId;
        String table2 = "(SELECT TAG_ID ,CARD_ID FROM CARD_TAGS_RELATIONS WHERE CARD_ID=" + cardId + ")";
        String table_id = "TAG_ID";
        String joinedTables = "TAGS LEFT JOIN " + table2 + " ON TAGS._id=TAG_ID";

        String query = "SELECT " + selectPart + " FROM " + joinedTables + " " + selection;
        System.out.println(query);

        Cursor cursor = database.rawQuery(query, new String[0]);
        // A null cursor counts as zero rows, so the loop is skipped.
        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.moveToFirst();
        }
        ArrayList storedTagIds = new ArrayList();
        for (int i = 0; i < count; i++) {
            if (cursor != null) {
                cursor.moveToPosition(i);
            }

            long tagId = cursor != null ?
                    cursor.getLong(cursor.getColumnIndex(table_id)) : -1;
            // Ids are kept as strings so they can be merged with the string set of selected tags.
            if (tagId >= 0) {
                storedTagIds.add(String.valueOf(tagId));
            }
        }
        cursor.close();
        database.close();

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.example.dictionary.keepestCardEdit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;

        Set<String> tagsPrefsNew = CardEditStore.getSelectedTags(context);

        // The set union removes duplicates, so a tag that is both already selected and stored for
        // the card appears once.
        androidx.collection.ArraySet<String> newTags = new androidx.collection.ArraySet();
        newTags.addAll(tagsPrefsNew);
        newTags.addAll(storedTagIds);
        if (editor != null) {
            editor.putStringSet("setCardTAgsSelected", newTags);
        }
        if (editor != null) {
            // commit writes synchronously, so the merged set is in preferences before the
            // selection is read just below.
            editor.commit();
        }

        RecyclerView cardSelectedTagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_card_selected_tags);
        Set<String> selectedTags = CardEditStore.getSelectedTags(getContext());

        ArrayList<Long> selectedTagIds = new ArrayList<>();
        // Ids whose name lookup returns an empty string are left out of the adapter; a non-numeric
        // entry would make parseLong throw.
        for (String tagId : selectedTags) {
            String tagName = CardEntries.TagHelper.getTagName(getContext(), Long.parseLong(tagId));
            if (!tagName.isEmpty()) {
                selectedTagIds.add(Long.parseLong(tagId));
            }
        }

        tagsAdapter = new SelectedTagAdapter(getActivity(), selectedTagIds, false);
        // Selected tags are laid out in a grid three columns wide.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        cardSelectedTagsRecyclerView.setHasFixedSize(true);

        cardSelectedTagsRecyclerView.setLayoutManager(layoutManager);
        cardSelectedTagsRecyclerView.setAdapter(tagsAdapter);
        addTagsButton.setOnClickListener(new TagsDialogOpenListener(this, cardId));

        CardView cardLayout = (CardView) rootView.findViewById(R.id.card_remove_word);
        cardLayout.setOnClickListener(new DeleteCardListener(this, rootView));

        return rootView;
    }

    public SelectedTagAdapter tagsAdapter;

    /**
     * Records this fragment as the last one before it is shown, and stores the id that every
     * lifecycle method reads back from the arguments; pass -1 for a new card.
     */
    public static AddWordFragment newInstance(MainActivity activity, long wordId) {
        Bundle bundle = new Bundle();
        AddWordFragment addWordFragment = new AddWordFragment();
        activity.saveLastFragment(TAG);
        bundle.putLong("wordId", wordId);
        addWordFragment.setArguments(bundle);
        return addWordFragment;
    }

    /**
     * Copies the entry's text into the inputs, then picks the image. A file name already in the
     * edit store is loaded after the entry's own image into the same view; if the store has none,
     * it is seeded with the entry's image. For example, with an entry image "a.jpg" and an empty
     * store, "a.jpg" is shown and saved as the edited image.
     */
    public void showWord(CardEntries.CardEntry cardEntry) {
        this.wordInput.setText(cardEntry.front);
        this.translationInput.setText(cardEntry.back);

        this.notesInput.setText(cardEntry.notes);

        if (cardEntry.imageUrl.length() > 0) {
            GiphyFetcher.ImageLoader.load(getActivity(), cardEntry.imageUrl, gifImage);
        }

        String resultImageFileName = CardEditStore.readString(getContext(), "image");
        if (resultImageFileName.length() > 0) {
            GiphyFetcher.ImageLoader.load(getActivity(), resultImageFileName, gifImage);
        } else {
            // Seeding the store means later result handling and saves read the entry's image
            // unless a new one is chosen.
            CardEditStore.saveEditedString(getContext(), "image", cardEntry.imageUrl);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that code running after detachment still has a context.
        this.context = context;
    }

    /**
     * contentId is the content view id of whichever section is being set up, not only the
     * translation section.
     */
    public final void setupSection(View rootView, String title, int drawableId, int cardId, int contentId) {
        CardView cardLayout = (CardView) rootView.findViewById(cardId);
        TextView header = (TextView) cardLayout.findViewById(R.id.tv_add_word_header);
        LinearLayout headerLayout = (LinearLayout) cardLayout.findViewById(R.id.header_add_word_layout);
        ImageView image = (ImageView) cardLayout.findViewById(R.id.img_add_word_header);
        image.setImageResource(drawableId);

        View sectionContent = rootView.findViewById(contentId);

        header.setText(title);
        // A header click stores its title, toggles its own content and hides every other
        // registered section, so at most one section is open after each click.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardEditStore.saveString(getContext(), OPENED_HEADER_KEY, title);
                MainActivity activity = (MainActivity) getActivity();
                if (sectionContent.getVisibility() == View.VISIBLE) {
                    sectionContent.setVisibility(View.GONE);
                } else {
                    sectionContent.setVisibility(View.VISIBLE);
                }
                for (int sectionId : sectionIds) {
                    View content = rootView.findViewById(sectionId);
                    if (content != null) {
                        // Skipping this section's own id keeps the toggle just made above from
                        // being undone.
                        if (sectionId != contentId) {
                            content.setVisibility(View.GONE);
                        }
                    }
                }
                // Header clicks hide the keyboard, which would otherwise stay over the newly shown
                // section.
                activity.hideKeyboard();
            }
        });

        String openedHeader = CardEditStore.readString(getContext(), OPENED_HEADER_KEY);
        // Reopens the section whose title was stored last; the simulated click stores the same
        // title again and collapses the other sections.
        if (openedHeader.equals(title)) {
            if (sectionContent.getVisibility() != View.VISIBLE) {
                headerLayout.callOnClick();
            }
        }
    }

}
