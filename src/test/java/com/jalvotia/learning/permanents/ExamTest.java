/*
 * Tests book1's exam screen, which is reached from ActivityMain's test tile. They read and change
 * the book1 table directly, through the database handles of the fragment and the activity, to set
 * up due words and to check grading. Each test starts a new ActivityMain. openExam can pre-set the
 * "SHOWNP" flag so that the question-count picker is skipped. option() finds an answer choice by
 * its text, so a test can pick the right or a wrong answer without knowing the order of the
 * choices.
 */
package com.jalvotia.learning.permanents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 5, 6 and the exam's part of 15: book1's exam opened from its test tile on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    private ActivityMain activity;

    @Before
    public void startMain() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private ExamFragment openExam(boolean skipPicker) {
        if (skipPicker) {
            // Setting "SHOWNP" in "NPSHOWSTATUS" is what the picker's checkbox stores, so the exam
            // opens with no picker dialog.
            activity.getSharedPreferences("NPSHOWSTATUS", 0).edit().putBoolean("SHOWNP", true).commit();
        }
        activity.imgTestBook1.performClick();
        ShadowLooper.idleMainLooper();
        // The exam fragment is placed in content_frame, which is also where the statistics
        // fragment is checked later.
        return (ExamFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The shown word's meaning, first synonym, state and next exam date from the table. */
    private String[] row(ExamFragment exam, String word) {
        Cursor cursor = exam.db.database.rawQuery("SELECT meaning, synonyms, state, dateOfNextExam FROM book1 WHERE word = ?",
                new String[]{word});
        cursor.moveToFirst();
        // Only the first synonym before ';' is kept, which is the text the English answer choices
        // are compared with.
        String[] row = {cursor.getString(0), cursor.getString(1).split(";")[0], cursor.getString(2), cursor.getString(3)};
        cursor.close();
        return row;
    }

    private String[] row(ExamFragment exam) {
        return row(exam, exam.wordText.getText().toString());
    }

    /**
     * With matching false, it returns the first choice whose text differs, which is a wrong
     * answer; it throws if there is no such choice.
     */
    private TextView option(ExamFragment exam, String text, boolean matching) {
        for (TextView option : new TextView[]{exam.answer1Text, exam.answer2Text, exam.answer3Text, exam.answer4Text}) {
            if (option.getText().toString().equals(text) == matching) {
                return option;
            }
        }
        throw new AssertionError("no option " + (matching ? "" : "other than ") + text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void examAsksChosenCountGradesAnswersAndFinishes() {
        ExamFragment exam = openExam(false);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker numberPicker = picker.findViewById(R.id.np);
        // The picker opens at 10 questions.
        assertEquals(10, numberPicker.getValue());
        // NumberPicker's private setValueInternal with notify true fires its change listener as a
        // user scroll would, setting 3.
        ReflectionHelpers.callInstanceMethod(numberPicker, "setValueInternal",
                ClassParameter.from(int.class, 3), ClassParameter.from(boolean.class, true));
        // The checkbox stores SHOWNP, and btnSet saves 3 as book1's question count in bookInfo.
        picker.findViewById(R.id.chkShow).performClick();
        picker.findViewById(R.id.btnSet).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, exam.db.getNumberOfQuestions("bookInfo", "book1"));
        assertTrue(activity.getSharedPreferences("NPSHOWSTATUS", 0).getBoolean("SHOWNP", false));
        // The progress view's private max and progress fields are read by reflection: 3 questions,
        // 0 answered.
        assertEquals(3, (int) ReflectionHelpers.getField(exam.progressView, "max"));
        assertEquals(0, (int) ReflectionHelpers.getField(exam.progressView, "progress"));

        String word = exam.wordText.getText().toString();
        String[] row = row(exam);
        // A right answer shows a "Correct" snackbar, moves to another word, sets the answered
        // word's state to 1 and advances progress to 1.
        option(exam, row[0], true).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().contains("Correct"));
        assertFalse(word.equals(exam.wordText.getText().toString()));
        assertEquals("1", row(exam, word)[2]);
        assertEquals(1, (int) ReflectionHelpers.getField(exam.progressView, "progress"));

        row = row(exam);
        // A wrong answer opens a card with the correct meaning, leaves state at 1 and changes the
        // next exam date; btnNext then moves on.
        option(exam, row[0], false).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(row[0], text(card, R.id.txtMeaning));
        assertEquals("1", row(exam)[2]);
        assertFalse(row[3].equals(row(exam)[3]));
        card.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();

        // The third right answer reaches the chosen count of 3, so the finish dialog shows, the
        // main container returns and the fragment is removed.
        option(exam, row(exam)[0], true).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.finish_card_text), text(ShadowDialog.getLatestDialog(), R.id.txtExplain));
        assertEquals(View.VISIBLE, activity.contentContainer.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        Dialog finish = ShadowDialog.getLatestDialog();
        // SHOWNP is now stored, so reopening shows no picker (the latest dialog is still the
        // finish one) and goes straight to a word.
        exam = openExam(false);
        assertSame(finish, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, exam.wordText.getVisibility());
        assertFalse(exam.wordText.getText().toString().isEmpty());
    }

    @Test
    public void examWithNothingLeftAndPickerOffFinishesAndGoesBack() {
        // Moving every next exam date to year 4000 leaves nothing due, so the exam finishes as
        // soon as it opens.
        activity.bookDatabase.database.execSQL("UPDATE book1 SET dateOfNextExam = '4000/1/1'");
        openExam(true);
        assertEquals(activity.getString(R.string.finish_card_text), text(ShadowDialog.getLatestDialog(), R.id.txtExplain));
        assertEquals(View.VISIBLE, activity.contentContainer.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void settingsStatusGuideAndMenu() {
        // Word 7 is made due at state 2 with a long-past date, and it is the word shown first.
        activity.bookDatabase.database.execSQL("UPDATE book1 SET state = 2, dateOfNextExam = '1300/1/1' WHERE wordID = 7");
        ExamFragment exam = openExam(true);
        assertEquals("lonely", exam.wordText.getText().toString());
        ((ScrollView) exam.getView()).fullScroll(View.FOCUS_DOWN);
        ShadowLooper.idleMainLooper();
        for (View view : new View[]{exam.answer5Text, exam.showAnswerLayout}) {
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
        // Tapping the status text shows the guide for state 2.
        exam.showStatusText.performClick();
        assertEquals(activity.getString(R.string.status_guide_2), text(ShadowDialog.getLatestDialog(), R.id.txtExplain));

        exam.settingsIcon.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // In settings, unchecking the show-answer box stores ANSWER_SHOW false, and the second
        // condition stores ANSWER_SETTINGS "en".
        settings.findViewById(R.id.chkShowAnswer).performClick();
        settings.findViewById(R.id.txtCondition2).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("en", prefs.getString("ANSWER_SETTINGS", null));
        assertFalse(prefs.getBoolean("ANSWER_SHOW", true));
        // The current question keeps its choices visible; the new settings apply from the next
        // question.
        assertEquals(View.VISIBLE, exam.answerOptionsLayout.getVisibility());
        option(exam, row(exam)[0], true).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, exam.answerOptionsLayout.getVisibility());
        assertNotNull(option(exam, row(exam)[1], true));
        assertEquals("I don't know", exam.answer5Text.getText().toString());
        // The show-answer area toggles the choices between visible and invisible.
        exam.showAnswerLayout.performClick();
        assertEquals(View.VISIBLE, exam.answerOptionsLayout.getVisibility());
        exam.showAnswerLayout.performClick();
        assertEquals(View.INVISIBLE, exam.answerOptionsLayout.getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's book-name item is titled "504", book1's category.
        assertEquals("504", toolbar.getMenu().findItem(R.id.action_book_name).getTitle().toString());
        // Menu items: book name opens the book guide, question count opens the picker, chart
        // replaces the exam with StatisticsFragment.
        exam.onOptionsItemSelected(new RoboMenuItem(R.id.action_book_name));
        assertEquals(activity.getString(R.string.guide_book), text(ShadowDialog.getLatestDialog(), R.id.txtExplain));
        exam.onOptionsItemSelected(new RoboMenuItem(R.id.action_numberOfQuestion));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.np));
        exam.onOptionsItemSelected(new RoboMenuItem(R.id.action_chart));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StatisticsFragment);
    }

    @Test
    public void rightAnswerToLevelFiveWordBurstsStarsAndShowsNoAd() {
        // Word 7 is made due today at state 5.
        activity.bookDatabase.database.execSQL("UPDATE book1 SET state = 5, dateOfNextExam = ? WHERE wordID = 7",
                new Object[]{new AppInitializer().getTodayString()});
        ExamFragment exam = openExam(true);
        assertEquals("lonely", exam.wordText.getText().toString());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        Dialog latest = ShadowDialog.getLatestDialog();
        option(exam, row(exam)[0], true).performClick();
        // The right answer adds 60 views to the window's decor view at once, before the looper
        // runs.
        assertEquals(views + 60, decor.getChildCount());
        ShadowLooper.idleMainLooper();
        // No new dialog appears and no activity is started, so no ad is shown.
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
