/*
 * Drives the book screen through Robolectric. A tile click on ActivityMain fires an intent, and an
 * ActivityBook is built from that intent. List item clicks, button clicks and back presses then
 * move between its lesson list, word list and word detail views. Each step idles the main looper
 * so posted work has finished before the asserts. Expected counts and words come from the app's
 * book data: for example, book1 has 42 lessons and its lesson 2 has 12 words, beginning with
 * "anger".
 */
package com.jalvotia.learning.permanents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    /** Taps the book's tile on a started ActivityMain and starts the ActivityBook it fires. */
    private static ActivityBook open(int tile) {
        // setup() takes the main activity through create, start and resume, so its tiles are live.
        return open(Robolectric.buildActivity(ActivityMain.class).setup().get(), tile);
    }

    private static ActivityBook open(ActivityMain main, int tile) {
        main.findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        // The tile's click does not start the book itself under Robolectric; the recorded intent
        // is taken here and checked for its target class.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBook.class.getName(), intent.getComponent().getClassName());
        // Building from the fired intent gives the book the same extras the tile set.
        ActivityBook book = Robolectric.buildActivity(ActivityBook.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return book;
    }

    private static void click(ActivityBook book, int position) {
        ListView list = book.listView;
        // performItemClick needs a row view; getView with no recycled view makes one just for the
        // call, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String title(ActivityBook book, int position) {
        // Adapter items are BookEntry rows, so title is the lesson label or the word, depending on
        // the list shown.
        return ((BookEntry) book.listView.getAdapter().getItem(position)).title;
    }

    private static String header(ActivityBook book) {
        return book.headerText.getText().toString();
    }

    @Test
    public void bookTileOpensLessonsWordsAndDetailAndBackStepsOut() {
        // imgBook1 opens book1, whose lesson list has 42 rows.
        ActivityBook book = open(R.id.imgBook1);
        assertEquals(42, book.listView.getAdapter().getCount());

        // Row 1 is lesson 2, so the header reads "Lesson 2" and its 12 words are listed.
        click(book, 1);
        assertEquals("Lesson 2", header(book));
        assertEquals(12, book.listView.getAdapter().getCount());
        assertEquals("anger", title(book, 0));

        // Opening word 0 shows the detail layout filled from that word's columns.
        click(book, 0);
        assertEquals("Lesson 2 Word 1", header(book));
        assertEquals(View.VISIBLE, book.wordLayout.getVisibility());
        assertEquals("anger", book.wordText.getText().toString());
        assertEquals("خشم، عصبانیت", book.meaningText.getText().toString());
        assertEquals("/ˈæŋ.ɡər/", book.pronunciationText.getText().toString());
        assertEquals("rage;fury;annoyance", book.synonymText.getText().toString());
        assertEquals("He could not hide his anger.", book.example1Text.getText().toString());
        assertEquals("c) Try to count to ten when you feel anger.", book.example3Text.getText().toString());
        assertEquals("الف) او نتوانست خشمش را پنهان کند.", book.exampleMeaning1Text.getText().toString());
        assertEquals("ب) او با عصبانیت اتاق را ترک کرد.", book.exampleMeaning2Text.getText().toString());

        // Next and previous step through the lesson's words and update the header's word number.
        book.nextButton.performClick();
        assertEquals("Lesson 2 Word 2", header(book));
        assertEquals("polite", book.wordText.getText().toString());
        book.previousButton.performClick();
        assertEquals("Lesson 2 Word 1", header(book));
        assertEquals("anger", book.wordText.getText().toString());

        // Each of these taps toggles its part between shown and gone, so a second tap restores it.
        book.meaningTextLayout.performClick();
        book.exampleMeaningTextLayout.performClick();
        assertEquals(View.GONE, book.meaningText.getVisibility());
        assertEquals(View.GONE, book.exampleMeaningLayout.getVisibility());
        book.meaningTextLayout.performClick();
        book.exampleMeaningTextLayout.performClick();
        assertEquals(View.VISIBLE, book.meaningText.getVisibility());
        assertEquals(View.VISIBLE, book.exampleMeaningLayout.getVisibility());

        // Robolectric's text-to-speech shadow is made ready by calling onInit with SUCCESS by
        // hand; after that, spoken texts are recorded.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        book.speakerButton.performClick();
        assertEquals("anger", tts.getLastSpokenText());
        book.synonymText.performClick();
        assertEquals("rage;fury;annoyance", tts.getLastSpokenText());
        book.example1Text.performClick();
        assertEquals("He could not hide his anger.", tts.getLastSpokenText());
        book.example2Text.performClick();
        // The expected text keeps its leading space.
        assertEquals(" She left the room in anger.", tts.getLastSpokenText());

        // Back steps out one level at a time: detail to word list, word list to lessons with the
        // search box shown again, then finish.
        book.onBackPressed();
        assertEquals("Lesson 2", header(book));
        assertEquals(View.VISIBLE, book.listView.getVisibility());
        assertEquals(View.GONE, book.wordLayout.getVisibility());
        book.onBackPressed();
        assertEquals(42, book.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, book.searchEdit.getVisibility());
        book.onBackPressed();
        assertTrue(book.isFinishing());
    }

    @Test
    public void eachBookHasItsLessonsAndNextPreviousStopAtTheLessonEnds() {
        // The four arrays are parallel: tile, lesson count, word count of the opened lesson, and
        // that lesson's last word, per book.
        int[] tiles = {R.id.imgBook1, R.id.imgBook2, R.id.imgBook3, R.id.imgBook4};
        int[] lessons = {42, 30, 46, 19};
        int[] words = {12, 15, 20, 10};
        String[] last = {"rescue", "distinct", "thrifty", "in hot water"};
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (int b = 0; b < 4; b++) {
            ActivityBook book = open(main, tiles[b]);
            assertEquals(lessons[b], book.listView.getAdapter().getCount());
            // book1 opens lesson 2: ids run on across lessons, so id 13 is "Word 1".
            int lesson = b == 0 ? 2 : 1;
            click(book, lesson - 1);
            assertEquals(words[b], book.listView.getAdapter().getCount());
            click(book, 0);
            // Previous on word 1 stays on word 1.
            book.previousButton.performClick();
            assertEquals("Lesson " + lesson + " Word 1", header(book));
            // From word 1, pressing next words[b] times must stop on the last word, so next goes
            // no further than the lesson's end.
            for (int i = 1; i <= words[b]; i++) {
                book.nextButton.performClick();
            }
            assertEquals("Lesson " + lesson + " Word " + words[b], header(book));
            assertEquals(last[b], book.wordText.getText().toString());
            // One step back from the last word gives the second-to-last.
            book.previousButton.performClick();
            assertEquals("Lesson " + lesson + " Word " + (words[b] - 1), header(book));
        }
    }

    @Test
    public void searchAsYouTypeFindsWordsByWordAndByMeaning() {
        ActivityBook book = open(R.id.imgBook1);
        // Appending one character at a time triggers the search on each change, as typing would.
        for (char c : "تصمیم".toCharArray()) {
            book.searchEdit.append(String.valueOf(c));
        }
        // This query matches one word through its meaning.
        assertEquals(1, book.listView.getAdapter().getCount());
        assertEquals("decide", title(book, 0));

        // Clearing the box first makes the English query a new search.
        book.searchEdit.setText("");
        for (char c : "fier".toCharArray()) {
            book.searchEdit.append(String.valueOf(c));
        }
        assertEquals(1, book.listView.getAdapter().getCount());
        assertEquals("fierce", title(book, 0));
        click(book, 0);
        // The header gives the found word's real lesson and position, here lesson 2 word 6.
        assertEquals("Lesson 2 Word 6", header(book));
        assertEquals("fierce", book.wordText.getText().toString());
        // With a one-row search result, next keeps the same word.
        book.nextButton.performClick();
        assertEquals("fierce", book.wordText.getText().toString());
    }

    @Test
    public void markSetsAndClearsFavouriteAndFavButtonListsMarkedWords() throws Exception {
        ActivityBook book = open(R.id.imgBook1);
        // Opens lesson 1; the second visible row is the word with id 2.
        click(book, 0);
        ListView list = book.listView;
        list.getChildAt(1).findViewById(R.id.imgMark).performClick();
        // A separate helper on the same database reads the stored favourite flag.
        PermanentsDbHelper db = new PermanentsDbHelper(LearningApp.appContext);
        assertEquals(1, db.getWord("book1", 2).fav);

        // Back returns to the lessons; the fav button then lists only the marked word, "gentle".
        book.onBackPressed();
        book.favImage.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("gentle", title(book, 0));

        // Unmarking from the favourites list clears the flag, and a fresh fav listing is empty.
        list.getChildAt(0).findViewById(R.id.imgMark).performClick();
        assertEquals(0, db.getWord("book1", 2).fav);
        book.favImage.performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
