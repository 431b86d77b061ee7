/*
 * Checks the word-scheduling rules through PermanentsDbHelper, AppInitializer and the exam screen.
 * Each test uses the bundled database of a fresh Robolectric app, changes rows by table name and
 * word id, and reads them back with getWord to check level and next exam date. Expected dates come
 * from daysAhead, so they use the same AppInitializer date arithmetic as the code under test
 * rather than fixed strings. The exam test opens the exam through ActivityMain's tile click and
 * inspects the fragment placed in content_frame.
 */
package com.jalvotia.learning.permanents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Leitner rules the exam rests on: states, schedule, due dates, question list and answer check. */
@RunWith(RobolectricTestRunner.class)
public class LeitnerTest {

    /**
     * Moves a new AppInitializer's date by the given number of days and returns it as a string. A
     * negative count gives a past date, as used below to make a word overdue.
     */
    private static String daysAhead(int days) {
        AppInitializer dates = new AppInitializer();
        dates.addDays(days);
        return dates.getDateString();
    }

    @Test
    public void rightAnswerMovesStateUpWrongResetsItAndStateSetsNextExam() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        PermanentsDbHelper db = new PermanentsDbHelper(app); // first start: copies and opens the bundled file
        String today = new AppInitializer().getTodayString();
        // Entry n-1 is the gap set on reaching state n. For example, the third right answer gives
        // level 3 and an exam 10 days ahead.
        int[] days = {2, 5, 10, 20, 30};
        for (int state = 1; state <= 5; state++) {
            db.updateState("book2", 3, true, today);
            assertEquals(state, db.getWord("book2", 3).level);
            assertEquals(daysAhead(days[state - 1]), db.getWord("book2", 3).nextExamDate);
        }
        // A sixth right answer passes the last gap, so the word gets the far-future date and is
        // never due again.
        db.updateState("book2", 3, true, today);
        assertEquals(6, db.getWord("book2", 3).level);
        assertEquals("4000/1/1", db.getWord("book2", 3).nextExamDate);
        // A wrong answer drops any level back to 1, with the first gap of 2 days.
        db.updateState("book2", 3, false, today);
        assertEquals(1, db.getWord("book2", 3).level);
        assertEquals(daysAhead(2), db.getWord("book2", 3).nextExamDate);
        // With 0 as its first argument, word 3 gets the same far-future date as level 6.
        db.scheduleNextExam(0, 3, "book2");
        assertEquals("4000/1/1", db.getWord("book2", 3).nextExamDate);
    }

    @Test
    public void isDueComparesDatesAsNumbersAndTodayIsDue() {
        AppInitializer dates = new AppInitializer();
        // A later month with a smaller day is not due. A day of 10 against 9 shows the parts are
        // compared as numbers, not as text.
        assertFalse(dates.isDue("1403/10/2", "1403/9/30"));
        assertTrue(dates.isDue("1403/9/30", "1403/10/2"));
        assertFalse(dates.isDue("1403/1/10", "1403/1/9"));
        // A date at the end of one year counts as due on the first day of the next year, and equal
        // dates are due.
        assertTrue(dates.isDue("1402/12/29", "1403/1/1"));
        assertTrue(dates.isDue("1403/9/30", "1403/9/30"));
    }

    @Test
    public void examAsksDueWordsThenAtMostChosenCountOfNewOnesAndIDontKnowIsWrong() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.getSharedPreferences("NPSHOWSTATUS", 0).edit().putBoolean("SHOWNP", true).commit();
        PermanentsDbHelper db = activity.bookDatabase;
        // Word 1 is overdue, word 2 is due today, word 3 is due tomorrow and word 4 is never due.
        // Only words 1 and 2 should be asked as due words.
        db.setNextExamDate("book1", 1, daysAhead(-3));
        db.setNextExamDate("book1", 2, daysAhead(0));
        db.setNextExamDate("book1", 3, daysAhead(1));
        db.setNextExamDate("book1", 4, "4000/1/1");
        db.setNumberOfQuestions("bookInfo", "book1", 2);
        activity.imgTestBook1.performClick();
        ShadowLooper.idleMainLooper();
        ExamFragment exam = (ExamFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<Integer> ids = new ArrayList<>();
        for (BookEntry entry : exam.questionList) {
            ids.add(entry.id);
        }
        // Due words come first, then new words in id order, up to the count of 2. That gives 5 and
        // 6, since 3 and 4 have dates.
        assertEquals(Arrays.asList(1, 2, 5, 6), ids);

        db.setNumberOfQuestions("bookInfo", "book1", 50);
        exam.loadQuestions();
        // The count is only an upper bound. With 50 allowed, the list holds the 2 due words plus
        // 20 new ones.
        assertEquals(2 + 20, exam.questionList.size());

        // Raising word 1, the first question, to state 3 makes the drop to level 1 after the fifth
        // option visible.
        db.database.execSQL("UPDATE book1 SET state = 3 WHERE wordID = 1");
        exam.answer5Text.performClick();
        assertEquals(1, db.getWord("book1", 1).level);
    }
}
