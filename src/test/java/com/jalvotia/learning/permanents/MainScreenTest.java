/*
 * Drives ActivityMain under Robolectric the way a user would: a launcher start, drawer and toolbar
 * menu items, dialog buttons and the back key. The helpers start, nav, click and next each drain
 * the main looper after acting, so dialogs and activity starts posted by the app can be read at
 * once. Dialogs are followed through ShadowDialog's latest dialog, and started activities through
 * the shadow application's queue of intents. Static fields on ActivityMain hold settings that
 * outlive a single test, so setUp and tearDown reset them around every test.
 */
package com.jalvotia.learning.permanents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** An image address with "http" in it that Picasso reads as a missing local file */
    private static final String NO_IMAGE = "file:///nonexistent/http-none.png";
    private static final String STORE = "https://cafebazaar.ir/app/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default ad image is kept so tearDown can restore it after setUp replaces it with
     * NO_IMAGE.
     */
    private final String defaultImage = ActivityMain.defaultAdImageUrl;

    @Before
    public void setUp() {
        // These statics keep their values from earlier tests, so each one is set to a known value
        // first.
        ActivityMain.darkMode = false;
        ActivityMain.showAds = true;
        ActivityMain.selectedBook = null;
        ActivityMain.defaultAdImageUrl = NO_IMAGE;
        Robolectric.setupContentProvider(PicassoProvider.class); // a device creates the manifest's provider, Robolectric does not
    }

    @After
    public void tearDown() {
        ActivityMain.defaultAdImageUrl = defaultImage;
        ActivityMain.showAds = true;
    }

    private ActivityMain start() {
        // The launcher intent is used so the activity starts with the same intent a device's
        // launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
        // Draining the looper runs the work the activity posted while starting, such as its first
        // dialogs and the consent answers.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void nav(ActivityMain activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's handler as a tap on the drawer menu would.
        nav.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The newest dialog is returned, so a button that opens a follow-up dialog can be chained.
        return ShadowDialog.getLatestDialog();
    }

    private Intent next() {
        // Each call removes one intent from the queue. It returns null when nothing was started
        // since the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, so the dialogs' sizes are real
    public void firstStartShowsTilesDialogsAndInstallDate() {
        ActivityMain activity = start();
        for (View tile : new View[]{activity.imgBook1, activity.imgBook2, activity.imgBook3, activity.imgBook4,
                activity.imgTestBook1, activity.imgTestBook2, activity.imgTestBook3, activity.imgTestBook4}) {
            assertTrue(tile.isShown());
            assertTrue(tile.hasOnClickListeners());
        }
        // Among all dialogs shown at first start, the permission dialog (imgHeaderDialog) and the
        // new-version dialog (txtHeaderNewVersion) must both still be showing.
        boolean permission = false, changes = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            permission |= dialog.findViewById(R.id.imgHeaderDialog) != null && dialog.isShowing();
            changes |= dialog.findViewById(R.id.txtHeaderNewVersion) != null && dialog.isShowing();
            TextView text = dialog.findViewById(R.id.txtExplain), ok = dialog.findViewById(R.id.btnOk);
            // A dialog's text must fit its view or sit inside a ScrollView, and its OK button must
            // not be squeezed below its minimum height.
            assertTrue(text.getLayout().getHeight() <= text.getHeight() || text.getParent() instanceof ScrollView);
            assertTrue(ok.getHeight() >= ok.getMinimumHeight());
        }
        assertTrue(permission);
        assertTrue(changes);

        // The first start records today's date as the install date.
        assertEquals(new AppInitializer().getDateString(), LearningApp.installDate);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        String date = toolbar.getMenu().findItem(R.id.action_date).getTitle().toString();
        // The toolbar shows the install date in Persian digits, three groups separated by slashes.
        assertEquals(LearningApp.toPersianDigits(LearningApp.installDate), date);
        assertTrue(date, date.matches("[۰-۹]+/[۰-۹]+/[۰-۹]+"));

        ShadowDialog.reset();
        // A second start in the same app must not show the new-version dialog again.
        start();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.txtHeaderNewVersion));
        }
    }

    @Test
    public void darkModeChoiceIsSavedAndAppliedAtNextStart() {
        int dark = app.getResources().getColor(R.color.bg_color_dark_mode);
        ActivityMain activity = start();
        assertEquals(app.getResources().getColor(R.color.bg_color_light),
                ((ColorDrawable) activity.mainLayout.getBackground()).getColor());
        // The dark item opens a dialog. Its cancel button leaves DARKMODE saved as true, and its
        // OK button sets it back to false.
        nav(activity, R.id.nav_mode_dark);
        click(ShadowDialog.getLatestDialog(), R.id.btnCancel);
        assertTrue(app.getSharedPreferences("MODE", Context.MODE_PRIVATE).getBoolean("DARKMODE", false));
        // A new start reads the saved choice and uses the dark background color.
        assertEquals(dark, ((ColorDrawable) start().mainLayout.getBackground()).getColor());

        nav(activity, R.id.nav_mode_dark);
        click(ShadowDialog.getLatestDialog(), R.id.btnOk);
        assertFalse(app.getSharedPreferences("MODE", Context.MODE_PRIVATE).getBoolean("DARKMODE", true));
    }

    @Test
    public void clearDataPutsBundledDatabaseBackAndMissingTableAsksForReload() {
        ActivityMain activity = start();
        int wordId = activity.bookDatabase.getLessonWords("book1", 1).get(0).id;
        // Marking a word as favorite gives the clear step a change to undo.
        activity.bookDatabase.setFavorite("book1", wordId, 1);
        // Dropping a book table makes that book's tile find its data missing.
        activity.bookDatabase.database.execSQL("DROP TABLE book3");

        activity.imgBook3.performClick();
        ShadowLooper.idleMainLooper();
        // With book3's table gone, the tile starts no activity and shows a reload dialog that
        // offers a backup.
        assertNull(next());
        Dialog reload = ShadowDialog.getLatestDialog();
        assertNotNull(reload.findViewById(R.id.btnBkp));

        // OK in the reload dialog opens a confirmation dialog. It is cancelled here, and the clear
        // is then done from the drawer's item instead.
        Dialog clear = click(reload, R.id.btnOk);
        assertNotNull(clear.findViewById(R.id.btnCancel));
        click(clear, R.id.btnCancel);
        nav(activity, R.id.nav_clear);
        click(ShadowDialog.getLatestDialog(), R.id.btnOk);
        assertEquals("تمام تست های شما با موفقیت حذف گردید", ShadowToast.getTextOfLatestToast());

        // After clearing, the favorite mark is gone and book3 opens ActivityBook again, so the
        // bundled tables are back.
        assertEquals(0, activity.bookDatabase.getWord("book1", wordId).fav);
        activity.imgBook3.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("book3", ActivityMain.selectedBook);
        assertEquals(ActivityBook.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void supportFromDrawerAndToolbarOpensPromote() {
        ActivityMain activity = start();
        nav(activity, R.id.nav_support);
        click(ShadowDialog.getLatestDialog(), R.id.btnOk);
        Intent promote = next();
        assertEquals(ActivityPromote.class.getName(), promote.getComponent().getClassName());
        // The promote screen is built from the intent that was actually started. Its text is the
        // first child of the first view in the content frame.
        ViewGroup content = Robolectric.buildActivity(ActivityPromote.class, promote).setup().get()
                .findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.promote_text), text.getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_support, 0);
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.btnOk);
        assertEquals(ActivityPromote.class.getName(), next().getComponent().getClassName());
    }

    private void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private Dialog exitDialog(ActivityMain activity) {
        // With no drawer or fragment open, back shows the exit dialog instead of closing the
        // activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void linksOutStartTheirIntents() {
        ActivityMain.showAds = false;
        ActivityMain activity = start();
        String self = STORE + app.getPackageName() + "/?l=fa";

        click(exitDialog(activity), R.id.btnShare);
        // Share goes through a chooser that wraps an ACTION_SEND carrying the store link for this
        // app's own package.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(self, share.getStringExtra(Intent.EXTRA_TEXT));

        click(exitDialog(activity), R.id.btnVote);
        assertView(self, next());
        click(exitDialog(activity), R.id.btnChannel);
        assertView("https://telegram.me/sample_channel", next());
        // The drawer item and the toolbar item both open the store page for the same other
        // package.
        nav(activity, R.id.nav_other_product);
        assertView(STORE + "com.jalvotia.entertainment.kids_animal/?l=fa", next());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_main_app, 0);
        assertView(STORE + "com.jalvotia.entertainment.kids_animal/?l=fa", next());

        click(exitDialog(activity), R.id.btnDirectContact);
        // Direct contact starts nothing while the messaging app's package is absent. Once a
        // PackageInfo with that name is installed in the shadow package manager, it opens a chat
        // link built from supportPhone.
        assertNull(next());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        click(exitDialog(activity), R.id.btnDirectContact);
        assertView("https://api.whatsapp.com/send?phone=" + ActivityMain.supportPhone, next());
    }

    @Test
    public void backShowsExitDialogWithDefaultContentAndExitLeaves() {
        ActivityMain.showAds = false;
        ActivityMain activity = start();
        Dialog dialog = exitDialog(activity);
        TextView ad = dialog.findViewById(R.id.txtAd);
        // With no ad fetched, the exit dialog shows defaultAdText.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(ActivityMain.defaultAdText, ad.getText().toString());

        click(dialog, R.id.btnExit);
        // Exit both closes the dialog and finishes the activity.
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsCachedAdFromAdFetcher() throws Exception {
        String body = "[{\"text\":\"Cached ad\",\"imageAddress\":\"" + NO_IMAGE + "\",\"link\":\"package_name:x\","
                + "\"imageAdVersion\":1,\"bgColor\":\"#ffffff\",\"textColor\":\"#000000\"}]";
        // A cache entry stamped with the current time counts as fresh. That lets the exit dialog
        // show this ad without a network fetch.
        app.getSharedPreferences("AD_CACHE", Context.MODE_PRIVATE).edit().putString("params_ID", body)
                .putLong("params_ID_TIME", System.currentTimeMillis()).commit();
        ActivityMain activity = start();
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        // The ad is loaded off the main thread, so the loop polls for a new dialog for up to 500 ×
        // 10 ms, or 5 seconds.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        TextView ad = ShadowDialog.getLatestDialog().findViewById(R.id.txtAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Cached ad", ad.getText().toString());
        ad.performClick();
        // A link of the form package_name:x opens the store page of package x.
        assertEquals(STORE + "x/?l=fa", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesDrawerOrFragmentBeforeExitDialog() {
        ActivityMain activity = start();
        // This dialog is kept to prove later that back never opened the exit dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation. Back then closes it with the animated slide that
        // the next lines step through.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // no frames are drawn here, so the slide is stepped once by hand
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        nav(activity, R.id.nav_guide);
        // The guide fragment hides contentContainer. Back pops the fragment and shows the
        // container again, with an empty back stack.
        assertEquals(View.INVISIBLE, activity.contentContainer.getVisibility());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.contentContainer.getVisibility());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // No new dialog appeared and the activity is still running, so back was used up closing
        // the drawer and the fragment.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void consentAndBannerSurviveNoAdAnswer() {
        ActivityMain activity = start();
        // Here ConsentForm.load ends in onConsentFormError. The banner must still be in the layout
        // and the activity must stay open.
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertFalse(activity.isFinishing());
    }
}
