/*
 * Tests the statistics charts, the backup and restore text files and the guide and about screens,
 * all reached from ActivityMain's drawer. Each test starts a fresh activity and sets word rows in
 * book1 directly with SQL, so the charts and backup files start from known states. Screens are
 * opened through onNavigationItemSelected, and options-menu actions through the shadow activity.
 * Dialog buttons are pressed on the newest dialog, and the main looper is drained after each step
 * so posted work has run before checking.
 */
package com.jalvotia.learning.permanents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.eazegraph.lib.models.BarModel;
import org.eazegraph.lib.models.PieModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StatisticsBackupTest {
    private ActivityMain activity;

    @Before
    public void start() {
        // A new activity for each test, so menu and fragment state does not carry over.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the drawer's menu and returns the fragment it shows */
    private Fragment drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks a view of the dialog on top */
    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void setWord(int wordId, int state, String date) {
        // Raw SQL sets the state and date directly, without going through updateState's
        // scheduling.
        activity.bookDatabase.database.execSQL("UPDATE book1 SET state = ?, dateOfNextExam = ? WHERE wordID = ?",
                new Object[]{state, date, wordId});
    }

    private static String counts(Stream<Float> values) {
        // Turns chart values into space-separated integers, for example 20.0, 0.0 and 2.0 become
        // "20 0 2".
        return values.map(v -> String.valueOf(v.intValue())).collect(Collectors.joining(" "));
    }

    @Test
    public void statisticsChartsCountWordsPerState() {
        // Words 1 and 2 get state 2, word 3 gets state 5, and word 4 gets state 9 with the
        // never-due date. The other 20 of book1's words stay at state 0.
        setWord(1, 2, "1349/1/1");
        setWord(2, 2, "1349/1/1");
        setWord(3, 5, "1349/1/1");
        setWord(4, 9, "4000/1/1");
        drawer(R.id.nav_statistics);
        // btn504 picks book1, as the check on selectedBook shows.
        click(R.id.btn504);
        StatisticsFragment stats = (StatisticsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertEquals("book1", ActivityMain.selectedBook);
        // There is one value per bar, states 0 to 6: 20 at state 0, two at state 2, and one at
        // state 5. Word 4's state 9 shows up in the seventh bar.
        assertEquals("20 0 2 0 0 1 1", counts(stats.barChart.getData().stream().map(BarModel::getValue)));

        shadowOf(activity).clickMenuItem(R.id.action_pie_chart);
        assertEquals(View.VISIBLE, stats.pieChart.getVisibility());
        assertEquals(View.GONE, stats.barChart.getVisibility());
        // The pie and stacked-bar views must show the same counts. The stacked chart holds them as
        // one stack.
        assertEquals("20 0 2 0 0 1 1", counts(stats.pieChart.getData().stream().map(PieModel::getValue)));

        shadowOf(activity).clickMenuItem(R.id.action_stackbar_chart);
        assertEquals(View.GONE, stats.pieChart.getVisibility());
        assertEquals(1, stats.stackedBarChart.getData().size());
        assertEquals("20 0 2 0 0 1 1",
                counts(stats.stackedBarChart.getData().get(0).getBars().stream().map(BarModel::getValue)));

        shadowOf(activity).clickMenuItem(R.id.action_chart_guide);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.justifyTxtText);
        assertEquals(activity.getString(R.string.chart_info_text), info.getText().toString());
    }

    @Test
    public void backupTextIsWhatRestoreReadsBack() throws Exception {
        setWord(1, 3, "1349/1/1");
        assertTrue(drawer(R.id.nav_bkp_rcvy) instanceof BackupRestoreFragment);
        shadowOf(activity).clickMenuItem(R.id.action_backup);
        click(R.id.btnAll);
        // Backups go to one text file per book, named after the book's label, in this folder of
        // external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/Permanent English");
        String[] books = {"504", "Toefl", "1100", "Idioms"};
        // The line counts match each book's word count, one line per word.
        int[] words = {24, 15, 20, 10};
        for (int i = 0; i < 4; i++) {
            assertEquals(words[i], Files.readAllLines(new File(dir, "Backup File " + books[i] + ".txt").toPath()).size());
        }
        List<String> lines = Files.readAllLines(new File(dir, "Backup File 504.txt").toPath());
        // Each line is id, state and next exam date joined by &. Untouched word 2 shows state 0
        // with its default date.
        assertEquals("1&3&1349/1/1", lines.get(0));
        assertEquals("2&0&3000/1/1", lines.get(1));

        // Both words are changed after the backup, so a working restore must put back the values
        // from the file.
        setWord(1, 1, "1348/10/13");
        setWord(2, 4, "1349/2/2");
        shadowOf(activity).clickMenuItem(R.id.action_restore);
        click(R.id.btn504);
        click(R.id.btnImport);
        // The import finishes in work posted to the main looper, so the looper is advanced before
        // reading the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Import was successful", ShadowToast.getTextOfLatestToast());
        BookEntry word1 = activity.bookDatabase.getWord("book1", 1);
        BookEntry word2 = activity.bookDatabase.getWord("book1", 2);
        assertEquals(3, word1.level);
        assertEquals("1349/1/1", word1.nextExamDate);
        assertEquals(0, word2.level);
        assertEquals("3000/1/1", word2.nextExamDate);
        assertEquals("۱۴۰۳/۹/۵", LearningApp.toPersianDigits("1403/9/5"));
    }

    @Test
    public void missingFileShowsErrorAndMissingTableOrUnopenableFileWritesNoBackup() {
        // With book3's table dropped, the 1100 backup below reports that the book does not exist
        // and writes no file, so btn1100 maps to book3.
        activity.bookDatabase.database.execSQL("DROP TABLE book3");
        drawer(R.id.nav_bkp_rcvy);
        shadowOf(activity).clickMenuItem(R.id.action_restore);
        click(R.id.btnToefl);
        // No Toefl file has been written in this test, so the import shows the missing-file dialog
        // instead of a toast.
        click(R.id.btnImport);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.bkp_label_file_missing),
                ((TextView) error.findViewById(R.id.txtExplain)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_backup);
        click(R.id.btn1100);
        assertEquals(" 1100 not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Documents/Permanent English/Backup File 1100.txt").exists());

        // A folder where the 504 file should be: neither the export nor the import can open it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Documents/Permanent English/Backup File 504.txt").mkdirs());
        // Export and import both fail with their own toasts when the path is a directory.
        shadowOf(activity).clickMenuItem(R.id.action_backup);
        click(R.id.btn504);
        assertEquals("Export 504 failed", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_restore);
        click(R.id.btn504);
        click(R.id.btnImport);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Import failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideShowsJustifiedTextsAndAboutOpensChannel() {
        GuideFragment guide = (GuideFragment) drawer(R.id.nav_guide);
        // The guide's justified views show the guide strings, with inter-word justification.
        assertEquals(activity.getString(R.string.guide_text2), guide.justifiedText1.getText().toString());
        assertEquals(activity.getString(R.string.guide_text12), guide.justifiedText8.getText().toString());
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, guide.justifiedText1.getJustificationMode());

        assertTrue(drawer(R.id.nav_about_us) instanceof AboutUsFragment);
        // The channel image on the about screen opens its channel link with ACTION_VIEW.
        activity.findViewById(R.id.imgChannel).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://telegram.me/sample_channel", intent.getDataString());
    }
}
