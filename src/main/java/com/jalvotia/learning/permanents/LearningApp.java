package com.jalvotia.learning.permanents;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * The application. Its onCreate sets the statics the screens use, so nothing else may run before
 * it.
 */
public class LearningApp extends Application {
    /** the running application, for the link and sound helpers*/
    public static LearningApp instance;
    public static Context appContext;
    public static Resources appResources;
    public static String packageName;
    public static LayoutInflater layoutInflater;

    /** The code names no font file, so platform typefaces serve*/
    public static Typeface iranSansBoldFont;
    public static Typeface iranSansLightFont;

    public static Animation clickFastAnimation;
    public static Animation cardFlipAnimation;
    public static Animation shakeLowAnimation;

    /** Store whose links are followed: 1 is the first case of ActivityMain.openStore*/
    public static int storeId = 1;
    /** Key suffix of the saved ad image version*/
    public static int edition = 1;
    /** Persian date (y/m/d) of the first start, kept in the default preferences*/
    public static String installDate;
    /** Unit id of the interstitial; a placeholder*/
    public static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    /** Set by ActivityMain.checkAppVersions*/
    public static int reserved1, reserved2, reserved3, reserved4, reserved5;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        appResources = getResources();
        packageName = getPackageName();
        layoutInflater = LayoutInflater.from(appContext);

        iranSansBoldFont = Typeface.DEFAULT_BOLD;
        iranSansLightFont = Typeface.DEFAULT;

        clickFastAnimation = AnimationUtils.loadAnimation(appContext, R.anim.click_fast);
        cardFlipAnimation = AnimationUtils.loadAnimation(appContext, R.anim.card_flip);
        shakeLowAnimation = AnimationUtils.loadAnimation(appContext, R.anim.shake_low);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        installDate = prefs.getString("INSTALL_ID", null);
        if (installDate == null) {
            installDate = new AppInitializer().getDateString();
            prefs.edit().putString("INSTALL_ID", installDate).commit();
        }
    }

    /** Replaces the digits 0-9 with the Persian digits ۰-۹*/
    public static String toPersianDigits(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append((char) ('۰' + (c - '0')));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** Title of a book table: book1 to book4 are 504, Toefl, 1100 and Idioms*/
    public static String bookCategory(String bookId) {
        switch (bookId) {
            case "book1":
                return "504";
            case "book2":
                return "Toefl";
            case "book3":
                return "1100";
            case "book4":
                return "Idioms";
        }
        return "";
    }

    /** Page of a package in the store of storeId 1*/
    private String storeLink(String appPackageName) {
        return "https://cafebazaar.ir/app/" + appPackageName + "/?l=fa";
    }

    private void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openChannel() {
        openLink("https://telegram.me/sample_channel");
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(packageName));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void rateApp() {
        openLink(storeLink(packageName));
    }

    /** The store has no developer link in the code; it opens the developer's other app*/
    public void openOtherApps() {
        openLink(storeLink("com.jalvotia.entertainment.kids_animal"));
    }

    /** Plays res/raw/name once*/
    public void playRawSound(String name) {
        MediaPlayer player = MediaPlayer.create(appContext, appResources.getIdentifier(name, "raw", packageName));
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
