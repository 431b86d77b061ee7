/*
 * Shows the vocabulary book chosen in ActivityMain as three screens in one activity: a lesson
 * list, a word list (a lesson's words, search results or favorites) and a single word's detail
 * page. The show methods load rows from PermanentsDbHelper into the shared wordList, wrap it in a
 * new BookLessonAdapter, and set one of the isLessonList, isWordList and isWordDetail flags true
 * and the other two false. onBackPressed reads those flags to step back one screen. List taps and
 * the next and previous arrows move through wordList by wordIndex and call showWord with an entry
 * id. Lesson counts, lesson sizes, colours and hidden views are chosen per book by switching on
 * the bookId string, and SpeechHelper reads words and examples aloud when they are tapped.
 */
package com.jalvotia.learning.permanents;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityBook extends AppCompatActivity {

    /**
     * Book key copied from ActivityMain.selectedBook in onCreate. Every per-book switch matches it
     * against "book1" to "book4", and any other value falls through each switch with that switch's
     * defaults. It must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public String bookId;
    /**
     * Header text saved when a word row is tapped and restored by onBackPressed when leaving the
     * detail page; next and previous do not update it.
     */
    public String previousHeader;
    public ArrayAdapter adapter;
    public PermanentsDbHelper database;
    public LinearLayout admobContainer;

    private AdView adView;
    public LinearLayout wordLayout;
    public LinearLayout searchLayout;
    public LinearLayout mainBookLayout;
    public LinearLayout meaningTextLayout;
    public LinearLayout exampleTextLayout;
    public LinearLayout exampleMeaningTextLayout;
    public LinearLayout exampleLayout;
    public LinearLayout exampleHolderLayout;
    public LinearLayout exampleMeaningLayout;
    public LinearLayout exampleMeaningHolderLayout;
    public ListView listView;
    public ScrollView wordScrollView;

    public TextView headerText;
    public TextView topText;
    public TextView wordText;
    public TextView pronunciationText;
    public TextView synonymText;
    public TextView meaningText;
    public TextView exampleLabel;
    public TextView example1Text;
    public TextView example2Text;
    public TextView example3Text;
    public TextView exampleMeaningLabel;
    public TextView meaningLabel;
    public TextView exampleMeaning1Text;
    public TextView exampleMeaning2Text;
    public TextView exampleMeaning3Text;

    public ImageView searchImage;
    public ImageView favImage;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView speakerButton;
    public ImageView markImage;
    public ImageView meaningImage;
    public ImageView exampleMeaningImage;

    public EditText searchEdit;

    /**
     * Screen flags. Each show method sets one of them true and the other two false, and
     * onBackPressed tests them in this order to pick its branch.
     */
    boolean isLessonList;
    boolean isWordList;
    boolean isWordDetail;

    int selectedPosition;
    /**
     * Lesson list scroll position saved when a lesson is opened, so that the back step from the
     * word list can select that row again after showLessons rebuilds the list.
     */
    public int firstVisiblePosition;
    /**
     * Created and initialised in onCreate and shut down in onDestroy; speak forwards its text
     * here.
     */
    SpeechHelper speaker = null;
    /**
     * Once a word is open, this is the 1-based number of the shown row: a row tap at position p
     * sets it to p + 1, and the arrows add or subtract one.
     */
    int wordIndex = 0;
    /**
     * Lesson number of the last tapped word, taken from its database entry; the arrows reuse it
     * when they rebuild the header.
     */
    int currentLesson = 0;

    /**
     * Rows of whichever list is on screen: placeholder lesson rows from showLessons, or database
     * entries from the other show methods. The arrows index into it, so it still holds the list
     * the detail page was opened from.
     */
    ArrayList<BookEntry> wordList = new ArrayList<>();
    /**
     * Entry shown on the detail page, assigned at the end of showWord; taps on the word, speaker
     * and synonym read its fields. Until a word is shown it is an empty BookEntry.
     */
    public BookEntry currentWord = new BookEntry();

    /**
     * Sets up a full-screen, portrait window that keeps the screen on, then binds and styles the
     * views, starts ads and speech, opens the database, shows the lesson list, and wires the
     * listeners. bindViews must run before any view access below.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book);

        bookId = ActivityMain.selectedBook;

        // Item Binding
        bindViews();

        // Apply Dark Mode
        if (ActivityMain.darkMode) {
            mainBookLayout.setBackgroundColor(
                    LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            headerText.setBackgroundColor(
                    LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            wordScrollView.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            headerText.setBackgroundColor(
                    LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            listView.setBackgroundColor(
                    LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            searchLayout.setBackgroundResource(R.drawable.shape_search_bg_dark);
            searchEdit.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            meaningText.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));

            meaningTextLayout.setBackgroundResource(R.drawable.shape_word_number_dark);
            exampleMeaningTextLayout.setBackgroundResource(R.drawable.shape_word_number_dark);
            pronunciationText.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            synonymText.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            exampleLabel.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            example1Text.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            example2Text.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            example3Text.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            exampleMeaning1Text.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            exampleMeaning2Text.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            exampleMeaning3Text.setTextColor(
                    LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }

        // Per-book layout differences: book3 hides the pronunciation line, and book4 also hides
        // both example blocks. INVISIBLE keeps the views' space in the layout, unlike GONE.
        switch (bookId){
            case "book1":
                break;
            case "book2":
                break;
            case "book3":
                pronunciationText.setVisibility(View.INVISIBLE);
                break;
            case "book4":
                pronunciationText.setVisibility(View.INVISIBLE);
                exampleHolderLayout.setVisibility(View.INVISIBLE);
                exampleMeaningHolderLayout.setVisibility(View.INVISIBLE);
                break;
        }

        //AdMob
        adView = findViewById(R.id.adView);
        // Personalized only with that consent, and none on a store that shows no ads.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, ActivityMain.adRequestExtras());
        }
        AdRequest adRequest = adRequestBuilder.build();
        // The request is built even when showAds is false, but loadAd runs only when it is true.
        // The listener below is attached in either case, and each of its callbacks is empty.
        if (ActivityMain.showAds) adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() { }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }

            @Override
            public void onAdOpened() { }

            @Override
            public void onAdClicked() { }

            @Override
            public void onAdClosed() { }
        });

        // Speaker Initializer
        speaker = new SpeechHelper();
        speaker.init(LearningApp.appContext);

        // Fonts
        meaningText.setTypeface(LearningApp.iranSansLightFont);
        exampleMeaning1Text.setTypeface(LearningApp.iranSansLightFont);
        exampleMeaning2Text.setTypeface(LearningApp.iranSansLightFont);
        exampleMeaning3Text.setTypeface(LearningApp.iranSansLightFont);

        // Initialization
        listView.setVisibility(View.VISIBLE);
        // Runs before showLessons and before the listeners are attached, because every list other
        // than the lesson list is loaded through database.
        initDatabase();
        // Runs after the dark-mode block above, so its per-book header background and word colour
        // replace the values set there.
        applyBookTheme();
        // Sets the book title as both header and search hint. showLessons repeats this right
        // after, and its book3 title differs only in capitalisation, so the showLessons text is
        // what appears on start.
        setHeaderTexts(
                "504 Absolutely Essential Words",
                "Essential Words For The Toefl",
                "1100 words you need to know",
                "Essential Idioms");
        showLessons();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change rebuilds the word list from a database search on the whole
                // current text, including a change to an empty field or a setText from code.
                showSearchResults(searchEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the watcher above, so a search with an empty key runs
                // first and showFavoriteWords then replaces that list. The key 1 is passed to
                // getFavoriteWords as is.
                searchEdit.setText("");
                showFavoriteWords(1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Set before branching. The lesson branch keeps this 0-based value, and the word
                // branch overwrites it with position + 1 below.
                wordIndex = position;
                if (isLessonList) {
                    // Saved before showLessonWords swaps the adapter, so going back from the word
                    // list can scroll to this lesson again.
                    firstVisiblePosition = listView.getFirstVisiblePosition();
                    showLessonWords(position);
                } else {
                    // getWord returns the full entry for the row's id, and its lessonNumber
                    // becomes currentLesson for this header and for the arrows.
                    BookEntry bookEntry = database.getWord(bookId, wordList.get(position).id);
                    currentLesson = bookEntry.lessonNumber;

                    // Word number within the lesson, worked out from the entry id and the book's
                    // lesson size (12, 15, 20 or 10). Example: a book2 entry with id 37 and
                    // lessonNumber 3 gives 37 - 2 * 15 = 7, shown as "Lesson 3 Word 7". For an
                    // unknown book it stays 0.
                    int lessonWordNumber = 0;
                    switch (bookId) {
                        case "book1":
                            lessonWordNumber = bookEntry.id - ((currentLesson - 1) * 12);
                            break;
                        case "book2":
                            lessonWordNumber = bookEntry.id - ((currentLesson - 1) * 15);
                            break;
                        case "book3":
                            lessonWordNumber = bookEntry.id - ((currentLesson - 1) * 20);
                            break;
                        case "book4":
                            lessonWordNumber = bookEntry.id - ((currentLesson - 1) * 10);
                            break;
                    }

                    // Captured before the header text changes, so onBackPressed can put the list
                    // header back.
                    previousHeader = headerText.getText().toString();
                    wordIndex = position + 1;
                    headerText.setText("Lesson " + bookEntry.lessonNumber + " Word " + lessonWordNumber);
                    // showWord takes the entry id, not the position. Because wordIndex is position
                    // + 1, wordList[wordIndex - 1] is this same row when the arrows are used.
                    showWord(wordList.get(position).id);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(LearningApp.clickFastAnimation);
                // Lesson size per book, matching the divisors in the row tap handler; it caps how
                // far next can go.
                int wordCount = 1;
                // Set word count
                switch (bookId) {
                    case "book1":
                        wordCount = 12;
                        break;
                    case "book2":
                        wordCount = 15;
                        break;
                    case "book3":
                        wordCount = 20;
                        break;
                    case "book4":
                        wordCount = 10;
                        break;
                }

                Log.i("JEFPOS", "" + wordIndex);
                // Next and previous treat wordIndex as a 1-based word number and show
                // wordList[wordIndex - 1]. It stops at the book's lesson size, e.g. 15 for book2,
                // or at the last row of a shorter list (search results, favorites), and an
                // unknown book gets wordCount 1.
                if (wordIndex < wordCount && wordIndex < wordList.size()) {
                    // Example: in book1 with a 12-word lesson open at word 11, a tap moves to 12
                    // and shows wordList[11]. Another tap at 12 fails the wordCount check and does
                    // nothing.
                    wordIndex += 1;
                    Log.i("JEFPOS", "" + wordIndex);
                    showWord(wordList.get(wordIndex - 1).id);
                    Log.i("JEFPOS", "" + wordIndex);
                    // The header uses wordIndex as the word number, together with currentLesson
                    // from the last tapped row.
                    headerText.setText("Lesson " + currentLesson + " Word " + wordIndex);
                    Log.i("JEFPOS", "" + wordIndex);
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(LearningApp.clickFastAnimation);
                // Stops at word 1 so that wordList[wordIndex - 1] never goes below index 0. No
                // lesson bound applies when going back.
                if (wordIndex > 1) {
                    wordIndex -= 1;
                    Log.i("JEFPOS", "" + wordIndex);
                    showWord(wordList.get(wordIndex - 1).id);
                    Log.i("JEFPOS", "" + wordIndex);
                    headerText.setText("Lesson " + currentLesson + " Word " + wordIndex);
                    Log.i("JEFPOS", "" + wordIndex);
                }
            }
        });

        // One listener shared by the five tap targets below, dispatched on view id. The two label
        // rows switch their sections between GONE and VISIBLE and swap the icon; the word, speaker
        // and synonym views speak fields of currentWord.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                switch (v.getId()) {
                    case R.id.lnrMeaningText:
                        // The section's visibility is the toggle state and no field tracks it. The
                        // state carries over to the next word, because showWord never resets it.
                        if (meaningText.getVisibility() == View.GONE) {
                            meaningText.setVisibility(View.VISIBLE);
                            meaningImage.setImageResource(R.drawable.icon_meaning_open);
                        } else {
                            meaningText.setVisibility(View.GONE);
                            meaningImage.setImageResource(R.drawable.icon_meaning_close);
                        }
                        break;

                    case R.id.lnrExampleMeaningText:
                        if (exampleMeaningLayout.getVisibility() == View.GONE) {
                            exampleMeaningLayout.setVisibility(View.VISIBLE);
                            exampleMeaningImage.setImageResource(R.drawable.icon_meaning_open);
                        } else {
                            exampleMeaningLayout.setVisibility(View.GONE);
                            exampleMeaningImage.setImageResource(R.drawable.icon_meaning_close);
                        }
                        break;
                    case R.id.txtSynonym:
                        // Speaks currentWord's synonym, the same text that synonymText shows.
                        speak(currentWord.synonym);
                        break;
                    case R.id.imgSpeaker:
                        speak(currentWord.word);
                        break;
                    case R.id.txtWord:
                        speak(currentWord.word);
                        break;
                }
            }
        };

        meaningTextLayout.setOnClickListener(clickListener);
        exampleMeaningTextLayout.setOnClickListener(clickListener);
        speakerButton.setOnClickListener(clickListener);
        wordText.setOnClickListener(clickListener);
        synonymText.setOnClickListener(clickListener);
    }

    /**
     * Colours the header, top bar, word text and speaker button for each book. In dark mode every
     * book gets the dark header background, and only book4 also switches wordText to the dark-mode
     * text colour. topText's background uses the book's text colour, not its background colour.
     */
    private void applyBookTheme() {
        switch (bookId) {
            case "book1":
                if (ActivityMain.darkMode) {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
                } else {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.color_book1));
                }
                topText.setBackgroundColor(LearningApp.appResources.getColor(R.color.color_text_book1));
                headerText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book1));
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book1));
                speakerButton.setBackgroundResource(R.drawable.shape_less_circle_dark_1);
                break;
            case "book2":
                if (ActivityMain.darkMode) {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
                } else {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.color_book2));
                }
                topText.setBackgroundColor(LearningApp.appResources.getColor(R.color.color_text_book2));
                headerText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book2));
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book2));
                speakerButton.setBackgroundResource(R.drawable.shape_less_circle_dark_2);
                break;
            case "book3":
                if (ActivityMain.darkMode) {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
                } else {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.color_book3));
                }
                topText.setBackgroundColor(LearningApp.appResources.getColor(R.color.color_text_book3));
                headerText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book3));
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book3));
                speakerButton.setBackgroundResource(R.drawable.shape_less_circle_dark_3);
                break;
            case "book4":
                if (ActivityMain.darkMode) {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
                } else {
                    headerText.setBackgroundColor(
                            LearningApp.appResources.getColor(R.color.color_book4));
                }
                topText.setBackgroundColor(LearningApp.appResources.getColor(R.color.color_text_book4));
                headerText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book4));
                if (ActivityMain.darkMode) {
                    wordText.setTextColor(
                            LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                } else {
                    wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book4));
                }
                speakerButton.setBackgroundResource(R.drawable.shape_less_circle_dark_4);
                break;
        }
    }

    /**
     * Picks one of four titles by bookId and uses it for both the search hint and the header. An
     * unknown book changes neither.
     */
    private void setHeaderTexts(String text1, String text2, String text3, String text4) {

        switch (bookId) {

            case "book1":
                searchEdit.setHint(text1);
                headerText.setText(text1);
                break;
            case "book2":
                searchEdit.setHint(text2);
                headerText.setText(text2);
                break;
            case "book3":
                searchEdit.setHint(text3);
                headerText.setText(text3);
                break;
            case "book4":
                searchEdit.setHint(text4);
                headerText.setText(text4);
                break;
        }
    }

    /**
     * Builds a helper, runs prepareDatabase, then builds a second helper that replaces the first
     * in database, so later queries go through an instance created after preparation. Each
     * IOException is printed and not rethrown, so onCreate carries on after a failure.
     */
    public void initDatabase() {
        try {
            database = new PermanentsDbHelper(LearningApp.appContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            database.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            database = new PermanentsDbHelper(LearningApp.appContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lesson list without the database: one placeholder BookEntry per lesson, numbered
     * from 1 and titled "Lesson". The count is 42, 30, 46 or 19 by book, and 0 for an unknown
     * book. Example: book4 gives 19 rows numbered 1 to 19, and tapping the row at position 4 opens
     * lesson 5.
     */
    public void showLessons() {
        // Unlike the back handler, this changes neither headerText's visibility nor that of the
        // search bar and favorites button.
        listView.setVisibility(View.VISIBLE);
        wordLayout.setVisibility(View.GONE);
        setHeaderTexts(
                "504 Absolutely Essential Words",
                "Essential Words For The Toefl",
                "1100 Words You Need To Know",
                "Essential Idioms");

        // Clears the list in place and refills it, so the new adapter wraps this same list object.
        wordList.clear();
        int lessonCount = 0;
        switch (bookId) {
            case "book1":
                lessonCount = 42;
                break;
            case "book2":
                lessonCount = 30;
                break;
            case "book3":
                lessonCount = 46;
                break;
            case "book4":
                lessonCount = 19;
                break;
        }

        for (int i = 0; i < lessonCount; i++) {
            BookEntry lesson = new BookEntry();
            lesson.lessonNumber = i + 1;
            lesson.title = "Lesson";
            wordList.add(i, lesson);
        }

        adapter = new BookLessonAdapter(wordList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        isLessonList = true;
        isWordList = false;
        isWordDetail = false;
    }

    /**
     * position is the 0-based row in the lesson list, so lesson position + 1 is loaded. The search
     * bar and favorites button are hidden and the header is shown in their place.
     */
    public void showLessonWords(int position) {
        // lessonNumber is read before wordList is cleared below; done the other way round,
        // get(position) would throw on the empty list.
        headerText.setText("Lesson " + wordList.get(position).lessonNumber);
        headerText.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        searchImage.setVisibility(View.GONE);
        favImage.setVisibility(View.GONE);

        // Empties the lesson rows that the previous adapter holds, then points wordList at the new
        // list returned by getLessonWords.
        wordList.clear();
        wordList = database.getLessonWords(bookId, position + 1);
        adapter = new BookLessonAdapter(wordList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        isLessonList = false;
        isWordList = true;
        isWordDetail = false;
    }

    /**
     * Shows the list, restores the book title, and replaces wordList with searchWords(key,
     * bookId). The search controls keep their current visibility, and the word-list flag makes
     * back return to the lesson list.
     */
    public void showSearchResults(String key) {
        listView.setVisibility(View.VISIBLE);
        wordLayout.setVisibility(View.GONE);
        setHeaderTexts(
                "504 Absolutely Essential Words",
                "Essential Words For The Toefl",
                "1100 words you need to know",
                "Essential Idioms");

        wordList.clear();
        wordList = database.searchWords(key, bookId);
        adapter = new BookLessonAdapter(wordList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        isLessonList = false;
        isWordList = true;
        isWordDetail = false;
    }

    /**
     * Same flow as showSearchResults but with getFavoriteWords(key, bookId); the only caller in
     * this class passes 1.
     */
    public void showFavoriteWords(int key) {
        listView.setVisibility(View.VISIBLE);
        wordLayout.setVisibility(View.GONE);
        setHeaderTexts(
                "504 Absolutely Essential Words",
                "Essential Words For The Toefl",
                "1100 words you need to know",
                "Essential Idioms");

        wordList.clear();
        wordList = database.getFavoriteWords(key, bookId);
        adapter = new BookLessonAdapter(wordList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        isLessonList = false;
        isWordList = true;
        isWordDetail = false;
    }

    /**
     * Callers pass BookEntry.id, not a list index.
     */
    private void showWord(int wordId) {
        // Switches to the detail page by hiding the list, search bar and favorites button and
        // showing the word layout and header. It then reads the entry by id again and fills each
        // text view from it.
        listView.setVisibility(View.GONE);
        wordLayout.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);

        searchEdit.setVisibility(View.GONE);
        searchImage.setVisibility(View.GONE);
        favImage.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);

        BookEntry bookEntry = database.getWord(bookId, wordId);
        wordText.setText(bookEntry.word);
        meaningText.setText(bookEntry.meaning);
        pronunciationText.setText(bookEntry.pronunciation);
        synonymText.setText(bookEntry.synonym);
        meaningLabel.setText(getString(R.string.meaning_text));

        exampleLabel.setText("Examples:");
        example1Text.setText(bookEntry.example1);
        example2Text.setText(bookEntry.example2);
        example3Text.setText(bookEntry.example3);

        // Text that is spoken for each example; it starts out as the shown text.
        String exampleText1 = bookEntry.example1;
        String exampleText2 = bookEntry.example2;
        String exampleText3 = bookEntry.example3;

        // For book1, the spoken text of examples 2 and 3 drops its first two characters while the
        // view keeps the full string. substring(2) throws StringIndexOutOfBoundsException if
        // either string is shorter than two characters.
        if (bookId.equals("book1")) {
            exampleText1 = bookEntry.example1;
            exampleText2 = bookEntry.example2.substring(2);
            exampleText3 = bookEntry.example3.substring(2);
        }

        // Final copies let the anonymous listeners capture the text. Each showWord call replaces
        // all three listeners, so a tap speaks the examples of the word now on screen.
        final String finalExampleText1 = exampleText1;
        example1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(LearningApp.clickFastAnimation);
                speak(finalExampleText1);
            }
        });

        final String finalExampleText2 = exampleText2;
        example2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(LearningApp.clickFastAnimation);
                speak(finalExampleText2);
            }
        });

        final String finalExampleText3 = exampleText3;
        example3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(LearningApp.clickFastAnimation);
                speak(finalExampleText3);
            }
        });

        exampleMeaningLabel.setText("ترجمه مثال ها");

        // book1 prefixes each example translation with the a_example, b_example or c_example
        // string. The other books show only the first translation and hide the second and third
        // examples and their translations. Nothing in this class makes those views visible again,
        // and bookId is fixed for the activity, so they stay hidden.
        switch (bookId) {
            case "book1":
                exampleMeaning1Text.setText(getString(R.string.a_example) + " " + bookEntry.exampleMeaning1);
                exampleMeaning2Text.setText(getString(R.string.b_example) + " " + bookEntry.exampleMeaning2);
                exampleMeaning3Text.setText(getString(R.string.c_example) + " " + bookEntry.exampleMeaning3);
                break;
            case "book2":
            case "book3":
            case "book4":
                exampleMeaning1Text.setText(bookEntry.exampleMeaning1);
                example2Text.setVisibility(View.GONE);
                example3Text.setVisibility(View.GONE);
                exampleMeaning2Text.setVisibility(View.GONE);
                exampleMeaning3Text.setVisibility(View.GONE);
                break;
        }

        // Assigned only after the views are filled; the word, speaker and synonym taps read it.
        currentWord = bookEntry;
        isLessonList = false;
        isWordList = false;
        isWordDetail = true;
    }

    /**
     * Forwards to the speaker created in onCreate.
     */
    public void speak(String text) { speaker.speak(text);  }

    /**
     * Steps back one screen based on the flags. From the lesson list it uses the default back
     * handling. From the word list it rebuilds the lessons, scrolls to the saved row, and shows
     * the search bar and favorites again. From the detail page it returns to the rows still held
     * in wordList and restores previousHeader. With no flag set it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isLessonList) {
            super.onBackPressed();
            isLessonList = false;
            isWordList = false;
        } else if (isWordList) {
            showLessons();
            // Called after showLessons has set the new adapter, so the saved position applies to
            // the rebuilt lesson rows.
            listView.setSelection(firstVisiblePosition);
            isLessonList = true;
            isWordList = false;
            isWordDetail = false;

            headerText.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.VISIBLE);
            favImage.setVisibility(View.VISIBLE);
        } else if (isWordDetail) {
            // The list is not reloaded, because wordList and the adapter still hold the rows the
            // word was opened from. Search controls hidden by showWord stay hidden until the back
            // step to the lesson list.
            listView.setVisibility(View.VISIBLE);
            wordLayout.setVisibility(View.GONE);
            headerText.setText(previousHeader);
            isLessonList = false;
            isWordList = true;
        } else {
            return;
        }
        isWordDetail = false;
    }

    /**
     * Shuts the speaker down after the superclass call; speaker is non-null here once onCreate has
     * run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        speaker.shutdown();
    }

    /**
     * Looks up every view by id in activity_book. setContentView must run first, or findViewById
     * returns null for each view.
     */
    public void bindViews() {
        listView = findViewById(R.id.lstContent);
        headerText = findViewById(R.id.txtHeader);
        topText = findViewById(R.id.txtTop);
        searchLayout = findViewById(R.id.lnrSearch);
        mainBookLayout = findViewById(R.id.lnrMainBook);
        speakerButton = findViewById(R.id.imgSpeaker);
        markImage = findViewById(R.id.imgMark);
        exampleMeaningImage = findViewById(R.id.imgExampleMeaningText);
        meaningImage = findViewById(R.id.imgMeaningText);
        searchImage = findViewById(R.id.imgSearch);
        favImage = findViewById(R.id.imgFav);
        admobContainer = findViewById(R.id.lnrAdmob);
        wordLayout = findViewById(R.id.lnrWord);
        exampleLayout = findViewById(R.id.lnrExample);
        exampleHolderLayout = findViewById(R.id.lnrExampleHolder);
        exampleTextLayout = findViewById(R.id.lnrExampleText);
        meaningTextLayout = findViewById(R.id.lnrMeaningText);
        exampleMeaningLayout = findViewById(R.id.lnrExampleMeaning);
        exampleMeaningHolderLayout = findViewById(R.id.lnrExampleMeaningHolder);
        exampleMeaningTextLayout = findViewById(R.id.lnrExampleMeaningText);
        wordScrollView = findViewById(R.id.scrlLnrWord);
        nextButton = findViewById(R.id.imgNext);
        previousButton = findViewById(R.id.imgPrevious);
        wordText = findViewById(R.id.txtWord);
        pronunciationText = findViewById(R.id.txtPronun);
        synonymText = findViewById(R.id.txtSynonym);
        meaningLabel = findViewById(R.id.txtMeaningText);
        meaningText = findViewById(R.id.txtMeaning);
        exampleLabel = findViewById(R.id.txtExampleText);
        example1Text = findViewById(R.id.txtExample1);
        example2Text = findViewById(R.id.txtExample2);
        example3Text = findViewById(R.id.txtExample3);
        exampleMeaningLabel = findViewById(R.id.txtExampleMeaningText);
        exampleMeaning1Text = findViewById(R.id.txtExampleMeaning1);
        exampleMeaning2Text = findViewById(R.id.txtExampleMeaning2);
        exampleMeaning3Text = findViewById(R.id.txtExampleMeaning3);
        searchEdit = findViewById(R.id.edtSearch);
    }

    /**
     * Runs on every resume and makes headerText focusable, including in touch mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        headerText.setFocusableInTouchMode(true);
        headerText.setFocusable(true);
    }
}
