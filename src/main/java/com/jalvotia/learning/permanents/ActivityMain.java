/*
 * Runs the app's home screen: it themes and wires the book tiles, sends their taps to the book
 * list activity or to exam fragments, and drives a navigation drawer whose items open fragments,
 * dialogs or store links. At startup it asks the consent SDK for the user's ad consent, loads a
 * non-personalized banner at once and loads the banner again once the consent answer arrives.
 * Fragments replace the content frame while the home container is hidden, and onBackPressed undoes
 * that before it opens an exit dialog carrying either a remote or a default promotion. Dark mode,
 * ad image versions, edition flags and the last shown change log code live in several
 * SharedPreferences files, and the shared prefs field is repointed by each method that reads one
 * of them.
 */
package com.jalvotia.learning.permanents;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.pushpole.sdk.PushPole;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the drawer listener itself, so onNavigationItemSelected receives the drawer item taps
 * once onCreate registers this activity with the NavigationView.
 */
public class ActivityMain extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener {
    /**action date item in toolbar*/
    MenuItem actionDateItem;
    /**
     * Read from the MODE preferences in onCreate and consulted by the dialogs that pick dark
     * backgrounds; setDarkMode writes only the preference, so this field changes on the next
     * onCreate.
     */
    public static boolean darkMode;
    /**
     * These ad fields are filled from the first object of the ad service's JSON array in fetchAd
     * and passed straight to showAdDialog; being static, they keep the last response across exits.
     */
    public static String adText;
    public static String adImageUrl;
    public static String adLink;
    /**
     * Version sent with the remote ad; showAdDialog compares it with the version stored for the
     * edition to decide whether to bypass Picasso's caches. It stays 0 until a fetch succeeds.
     */
    public static int adImageVersion;
    public static String adBgColor;
    public static String adTextColor;
    /**
     * Fallback promotion used when showAds is false; onCreate blanks these three for store ids 4
     * and 6, which hides the dialog's ad section because an empty URL contains no http.
     */
    public static String defaultAdText = "Animal Sounds: Real sound of animals";
    /**
     * The package_name: prefix is what showAdDialog checks to send a tap to openStore instead of a
     * browser; the prefix is stripped before the store link is built.
     */
    public static String adPackageName = "package_name:com.jalvotia.entertainment.kids_animal";
    public static String defaultAdImageUrl = "https://cdn.example/banners/banner_600_300.jpg";
    /**
     * Appended to the chat link that openWhatsApp opens.
     */
    public static String supportPhone = "+15555550100";
    /** Main content container, hidden while a fragment is shown*/
    public LinearLayout contentContainer;
    public ImageView imgBook1, imgBook2, imgBook3, imgBook4, imgTestBook1, imgTestBook2, imgTestBook3, imgTestBook4;
    public TextView txtBook1, txtBook2, txtBook3, txtBook4, txtTestBook1, txtTestBook2, txtTestBook3, txtTestBook4;
    public RelativeLayout mainLayout;
    public LinearLayout bookLayout1, bookLayout2, bookLayout3, bookLayout4,
            bookLayout5, bookLayout6, bookLayout7, bookLayout8, admobLayout;
    /**
     * Shared by several methods that each point it at their own preferences file (app, MODE or AD)
     * before reading, so its value after a call depends on which method ran last; checkAppVersions
     * may leave it null.
     */
    public SharedPreferences prefs;
    /**
     * Created in initBookDatabase; the tile and statistics handlers probe tables book3 and book4
     * through it before opening them.
     */
    public PermanentsDbHelper bookDatabase;

    /**
     * Gates every banner load and decides whether the exit dialog fetches a remote ad or uses the
     * defaults; onCreate clears it for store ids 4 and 6, onBackPressed for store id 3.
     */
    public static boolean showAds = true;
    public static int adRefreshInterval = 604800;
    /**
     * Table name of the chosen book, book1 to book4; every handler assigns it before calling
     * openBookList or showFragment, so that order must be kept when adding a book.
     */
    public static String selectedBook;
    /**
     * Cleared by showFragment and set to true only by the exam tile handlers, right after they
     * call it.
     */
    public static boolean examMode;
    Fragment currentFragment;

    /** Storage permissions checked at startup*/
    String[] permissions;

    /** instance of this activity to use for context*/
    private static ActivityMain instance;

    /**
     * Banner looked up in onCreate; the two consent loaders look the same view up again into a
     * local variable.
     */
    private AdView adView;

    /*********Consent Implementation*************/
    private String consentLogTag = "EU_CONSENT";

    /**
     * Kept between showConsentForm and showLoadedConsentForm because the form can only be shown
     * after its asynchronous load reports success.
     */
    private ConsentForm consentForm;
    /******************************************/
    SharedPreferences appDataPrefs;
    SharedPreferences.Editor appDataEditor;
    /**
     * Shown by showNewVersionDialog; each dash starts a new item once showChangeLogIfNeeded
     * replaces it with a newline and a bullet, and the first sentence is the part that dialog
     * highlights.
     */
    String changeLog =
            "از غلط های املایی اسکرین شات بگیرید و برای ما بفرستید" +
            "-در هر بروزرسانی، غلط های املایی گزارش شده اصلاح می شود." +
            "-جهت اعمال اصلاحات تایپی، نیاز به پاکسازی حافظه دارید." +
            "-در صورت پاکسازی، بکاپ و ریکاوری فراموش نشود.\n" +
            "-تغییر تعداد کلمات تافل به حالت استاندارد" +
            "-رفع مشکلات گزارش شده";

    /**
     * Filled by showChangeLogIfNeeded: the code last stored under oldcode and the fixed code of
     * this build.
     */
    int storedCode;
    int currentCode;

    public ActivityMain() {
        new AppInitializer();
    }

    /**
     * Asks the consent SDK for the current status under the listed publisher id and loads ads to
     * match: personalized, non-personalized, or for an unknown status either the consent form
     * (inside the EEA or when the location is unknown) or personalized ads. A failed update does
     * nothing, leaving only the non-personalized request made in onCreate.
     */
    private void requestConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        if (LearningApp.packageName.equals("com.jalvotia.learning.permanents") == false) {
            for (int i = 0; i < 10; i--)
            Toast.makeText(LearningApp.appContext, "", Toast.LENGTH_SHORT).show();
        }
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    //if consent status is PERSONALIZED, loading personalized ads.
                    case PERSONALIZED:
                        Log.i(consentLogTag, "Showing Personalized ads");
                        loadPersonalizedAds();
                        break;
                    //if consent status is NON_PERSONALIZED, loading non personalized ads.
                    case NON_PERSONALIZED:
                        Log.i(consentLogTag, "Showing Non-Personalized ads");
                        loadNonPersonalizedAds();
                        break;
                    //if consent status is UNKNOWN, check if it is in EEA region then request for consent else load personalized ads.
                    //UNKNOWN means it is undefined whether there is consent to load personalized ads
                    case UNKNOWN:
                        Log.i(consentLogTag, "Requesting Consent");
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        } else {
                            loadPersonalizedAds();
                        }

                        break;

                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
            }
        });
    }

    /**
     * Collects the storage permissions not yet granted; if any are missing it shows the
     * explanation dialog that requests exactly those and returns false, otherwise true. onCreate
     * ignores the result, so startup continues while the dialog is open.
     */
    private boolean checkStoragePermissions() {
        permissions = new String[]{

                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(LearningApp.appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            showPermissionDialog(LearningApp.appResources.getString(R.string.warning_permission_text), permissionsNeeded);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the listing for a package in the store chosen by LearningApp.storeId: ids 1 and 2 open
     * a web URL with the package in its path, id 5 opens a search link with the package as query,
     * id 3 sends an app link to one store package. Any other id matches no case and nothing opens.
     */
    private void openStore(String appPackageName) {
        Uri webUri;
        Intent intent;
        switch (LearningApp.storeId) {
            case 1:
                try {
                    webUri = Uri.parse("https://cafebazaar.ir/app/" + appPackageName + "/?l=fa");
                    intent = new Intent(Intent.ACTION_VIEW, webUri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case 5:
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Only ActivityNotFoundException is caught in this branch, and it is logged
                    // rather than ignored.
                    i.setData(Uri.parse("jhoobin://search?q=" + appPackageName));
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;

            case 2:
                try {
                    webUri = Uri.parse("https://myket.ir/app/" + appPackageName);
                    intent = new Intent(Intent.ACTION_VIEW, webUri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case 3:
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // setPackage restricts the intent to that single store app, so starting it
                    // throws when the app is absent, and the exception is swallowed.
                    intent.setPackage("ir.tgbs.android.iranapp");
                    intent.setData(Uri.parse(("iranapps://app/" + appPackageName)));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }
    }
    /**
     * Open books list activity*/
    private void openBookList() {
        startActivity(new Intent(LearningApp.appContext, ActivityBook.class));
    }

    /**
     * Builds the consent form with the privacy URL and both the personalized and non-personalized
     * options, then starts loading it; the listener shows it once loaded and, when it closes,
     * loads ads matching the user's answer.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy.example/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean b) {
                //consent status is user's choice on ad provider
                Log.i(consentLogTag, "Requesting Consent: onConsentFormClosed");
                //Boolean b is user's choice on ad free version
                if (b) {
                    Log.i(consentLogTag, "Requesting Consent: User prefers AdFree");
                } else {
                    //consent status is user's choice on ad provider so loading ads based on that choice
                    Log.i(consentLogTag, "Requesting Consent: Requesting consent again");
                    // After the form closes, an unknown status is handled the same as
                    // non-personalized; if the ad-free choice was made no banner is requested at
                    // all.
                    switch (consentStatus) {

                        case PERSONALIZED:
                            loadPersonalizedAds();
                            break;
                        case NON_PERSONALIZED:
                            loadNonPersonalizedAds();
                            break;
                        case UNKNOWN:
                            loadNonPersonalizedAds();
                            break;
                    }
                }
            }

            @Override
            public void onConsentFormLoaded() {
                //consent form is loaded so it can be shown
                Log.i(consentLogTag, "Requesting Consent: onConsentFormLoaded");
                showLoadedConsentForm();
            }

            @Override
            public void onConsentFormError(String s) {
                //consent form could not be loaded
                Log.i(consentLogTag, "Requesting Consent: onConsentFormError. Error - " + s);

            }

            @Override
            public void onConsentFormOpened() {
                //form is opened
                Log.i(consentLogTag, "Requesting Consent: onConsentFormOpened");
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();

        consentForm = builder.build();

        consentForm.load();
    }

    /**
     * Shows the stored form if one exists; in this class it runs only from onConsentFormLoaded,
     * after load() has finished.
     */
    private void showLoadedConsentForm() {
        //consentForm has to be loaded before it is shown
        if (consentForm == null) {
            Log.i(consentLogTag, "Consent form is null");
        }
        if (consentForm != null) {
            Log.i(consentLogTag, "Showing consent form");
            consentForm.show();

        } else {
            Log.i(consentLogTag, "Not Showing consent form");
        }
    }

    /**
     * Records non-personalized consent with the SDK and requests a banner carrying the npa extra,
     * so AdMob serves non-personalized ads; nothing loads while showAds is false.
     */
    private void loadNonPersonalizedAds() {
        ConsentInformation.getInstance(this)
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdView adView = findViewById(R.id.adView);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras());
        AdRequest adReq = adRequest.build();
        if (showAds) adView.loadAd(adReq);
    }

    /**
     * Records personalized consent and requests a banner without extras, again only while showAds
     * is true.
     */
    private void loadPersonalizedAds() {
        ConsentInformation.getInstance(this)
                .setConsentStatus(ConsentStatus.PERSONALIZED);
        //ShowAds
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (showAds) adView.loadAd(adRequest);
    }


    /**Setup Book Database*/
    public void initBookDatabase() {
        // Builds the helper, runs prepareDatabase on it, then builds a second helper, so
        // bookDatabase ends up as an instance created after preparation finished. Each step logs
        // an IOException and carries on with the next.
        try {
            bookDatabase = new PermanentsDbHelper(LearningApp.appContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bookDatabase.prepareDatabase();
        } catch (IOException i) {
            i.printStackTrace();
        }
        try {
            bookDatabase = new PermanentsDbHelper(LearningApp.appContext);
        } catch (IOException i) {
            i.printStackTrace();
        }
    }

    /** Dialog to choose the book whose statistics are shown */
    public void showBookDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_book_list);

        Button btn504 = dialog.findViewById(R.id.btn504);
        Button btnToefl = dialog.findViewById(R.id.btnToefl);
        Button btn1100 = dialog.findViewById(R.id.btn1100);
        Button btnIdioms = dialog.findViewById(R.id.btnIdioms);
        // Each button sets selectedBook to its table and opens the statistics fragment; book3 and
        // book4 are probed with queryTable first, and an exception there opens the reload dialog
        // instead.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn1100:
                        try {
                            bookDatabase.queryTable("book3");
                            selectedBook = "book3";
                            showFragment(new StatisticsFragment(), "FragmentStatistics");
                        } catch (Exception er) {
                            showReloadDialog();
                        }
                        break;
                    case R.id.btn504:
                        selectedBook = "book1";
                        showFragment(new StatisticsFragment(), "FragmentStatistics");
                        break;
                    case R.id.btnIdioms:
                        try {
                            bookDatabase.queryTable("book4");
                            selectedBook = "book4";
                            showFragment(new StatisticsFragment(), "FragmentStatistics");
                        } catch (Exception er) {
                            showReloadDialog();
                        }
                        break;
                    case R.id.btnToefl:
                        selectedBook = "book2";
                        showFragment(new StatisticsFragment(), "FragmentStatistics");
                        break;
                }
                // Dismissed after any tap, including when the reload dialog took the place of the
                // statistics screen.
                dialog.dismiss();
            }
        };
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        LinearLayout lnrOpts = dialog.findViewById(R.id.lnrOpts);
        // Dark mode only swaps the two panels to the dark rounded background.
        if (darkMode) {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            lnrOpts.setBackgroundResource(R.drawable.shape_white_rounded_dark);
        }
        btnToefl.setOnClickListener(onClickListener);
        btn504.setOnClickListener(onClickListener);
        btn1100.setOnClickListener(onClickListener);
        btnIdioms.setOnClickListener(onClickListener);

        dialog.show();
    }

    /** Exit dialog that also shows an ad banner */
    public void showAdDialog(final String text, final String imageUrl,final String link, String color, String color2) {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_close_program);
        Button btnExit = dialog.findViewById(R.id.btnExit);
        Button btnVote = dialog.findViewById(R.id.btnVote);
        Button btnAboutUs = dialog.findViewById(R.id.btnAboutUs);
        Button btnDirectContact = dialog.findViewById(R.id.btnDirectContact);
        Button btnShare = dialog.findViewById(R.id.btnShare);
        Button btnChannel = dialog.findViewById(R.id.btnChannel);
        TextView txtExitText = dialog.findViewById(R.id.txtExitText);
        TextView txtAd = dialog.findViewById(R.id.txtAd);
        LinearLayout lnrMainClose = dialog.findViewById(R.id.lnrMainClose);
        if (darkMode) {
            lnrMainClose.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtExitText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtExitText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtAd.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }
        // Store id 4 hides direct contact and channel, store id 6 hides the rating button; the
        // hidden buttons still get listeners but cannot be tapped while gone.
        if (LearningApp.storeId == 4) {
            btnDirectContact.setVisibility(View.GONE);
        }
        if (LearningApp.storeId == 6) {
            btnVote.setVisibility(View.GONE);
        }
        final ImageView imgAd = dialog.findViewById(R.id.imgAd);
        final LinearLayout lnrAd = dialog.findViewById(R.id.lnrAd);
        txtAd.setTypeface(LearningApp.iranSansBoldFont);
        if (LearningApp.storeId == 4) {
            btnDirectContact.setVisibility(View.GONE);
            btnChannel.setVisibility(View.GONE);
        }
        // The banner area takes the full screen width and half that height; a 1080 px wide display
        // gives a 1080 by 540 area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getScreenWidth(), getScreenWidth() / 2);
        imgAd.setLayoutParams(layoutParams);
        lnrAd.setLayoutParams(layoutParams);
        // The ad section is shown only when the image URL contains http and the link contains http
        // or package_name:. Calls from onFailure pass empty strings and blanked defaults are empty
        // too, so both hide the section.
        if ((imageUrl.contains("http") && link.contains("http")) || (imageUrl.contains("http") && link.contains("package_name:")) ) {
            lnrAd.setVisibility(View.VISIBLE);
            txtAd.setVisibility(View.VISIBLE);
            txtAd.setText(text);

            //CHECK AD VERSION

            if (getAdImageVersion(LearningApp.edition) != adImageVersion) {
                // The stored version for this edition differs from the one received, so the image
                // is loaded bypassing Picasso's memory and network caches and the new version is
                // saved. Example: stored 0, received 3 downloads afresh and stores 3; the next
                // exit with 3 takes the normal cached load. Before any fetch both values are 0, so
                // defaults load normally.
                RequestCreator requestCreator = Picasso.get().load(imageUrl);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                requestCreator.into(imgAd);
                saveAdImageVersion(adImageVersion, LearningApp.edition);
            } else {
                Picasso.get().load(imageUrl).into(imgAd);
            }
        } else {
            lnrAd.setVisibility(View.GONE);
            txtAd.setVisibility(View.GONE);
        }

        // Both the banner and its text open the link: a package_name: link goes to openStore with
        // the prefix removed, anything else is opened as a URI by whichever app handles it.
        lnrAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAd.startAnimation(LearningApp.clickFastAnimation);
                if (link.contains("package_name:")) {
                    String appPackageName =  link.replace("package_name:", "");
                    openStore(appPackageName);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
        txtAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAd.startAnimation(LearningApp.clickFastAnimation);
                if (link.contains("package_name:")) {
                    String appPackageName =  link.replace("package_name:", "");
                    openStore(appPackageName);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
        // Each button dismisses the dialog after its action.
        Button.OnClickListener onClickListener = new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnExit:
                        // Calls the base class back handling directly, because this class's
                        // onBackPressed would only open this dialog again while no fragment is
                        // shown.
                        ActivityMain.super.onBackPressed();
                        dialog.dismiss();
                        break;
                    case R.id.btnAboutUs:
                        showFragment(new AboutUsFragment(), "FragmentAboutUs");
                        dialog.dismiss();
                        break;
                    case R.id.btnChannel:
                        LearningApp.instance.openChannel();
                        dialog.dismiss();
                        break;
                    case R.id.btnShare:
                        LearningApp.instance.shareApp(ActivityMain.this);
                        dialog.dismiss();
                        break;
                    case R.id.btnDirectContact:
                        openWhatsApp();
                        dialog.dismiss();
                        break;
                    case R.id.btnVote:
                        LearningApp.instance.rateApp();
                        dialog.dismiss();
                        break;
                }
            }
        };
        btnExit.setOnClickListener(onClickListener);
        btnVote.setOnClickListener(onClickListener);
        btnAboutUs.setOnClickListener(onClickListener);
        btnDirectContact.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnChannel.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Explains why permissions are needed and, on the OK tap, requests exactly the missing ones
     * with request code 100. Touching outside does not close it, but back still cancels it, in
     * which case nothing is requested.
     */
    public void showPermissionDialog(String text, final List<String> permissionList) {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message_confirm);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        TextView btnOK = dialog.findViewById(R.id.btnOk);
        ImageView imgHeaderDialog = dialog.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageResource(R.drawable.icon_dialog_header);
        txtExplain.setTypeface(LearningApp.iranSansBoldFont);
        btnOK.setTypeface(LearningApp.iranSansBoldFont);
        btnOK.setText("اجازه میدهم");
        txtExplain.setText(text);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the static instance, which onCreate sets before checkStoragePermissions
                // runs, so it already refers to this activity when OK is tapped.
                ActivityCompat.requestPermissions(instance, permissionList.toArray(new String[permissionList.size()]), 100);
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms the reset: OK runs copyDatabaseQuietly and shows one of two toasts depending on
     * whether it returned true; Cancel only dismisses.
     */
    public void showClearCacheDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm_clear_cache);
        Button btnOK = dialog.findViewById(R.id.btnOk);
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        if (darkMode) {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtExplain.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:
                        if (bookDatabase.copyDatabaseQuietly()) {
                            Toast.makeText(ActivityMain.this, "تمام تست های شما با موفقیت حذف گردید", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityMain.this, "حذف تست ها انجام نشد", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                dialog.dismiss();
            }
        };
        btnOK.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Routes drawer items to dialogs, fragments and store actions, then closes the drawer and
     * returns true so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation item clicks here.

        switch (item.getItemId()) {
            case R.id.nav_vote:
                // Store id 6 has no rating action; the drawer still closes.
                if (LearningApp.storeId == 6) {
                    break;
                } else {
                    LearningApp.instance.rateApp();
                }
                break;

            case R.id.nav_statistics:
                showBookDialog();
                break;
            case R.id.nav_bkp_rcvy:
                showFragment(new BackupRestoreFragment(), "FragmentBkpRcvy");
                break;
            case R.id.nav_mode_dark:
                showDarkModeDialog();
                break;
            case R.id.nav_guide:
                showFragment(new GuideFragment(), "FragmentGuide");
                break;
            case R.id.nav_about_us:
                showFragment(new AboutUsFragment(), "FragmentAboutUs");
                break;
            case R.id.nav_clear:
                showClearCacheDialog();
                break;
            case R.id.nav_support:
                // Store ids 4 and 6 have no support dialog, in line with the hidden contact button
                // in the exit dialog.
                if (LearningApp.storeId == 6 || LearningApp.storeId == 4) {
                    break;
                } else {
                    showSupportDialog();
                }
                break;
            case R.id.nav_share:
                LearningApp.instance.shareApp(this);
                break;
            case R.id.nav_other_product:
                // Ids above 3 open the fixed package through openStore, which among them has a
                // case only for id 5; lower ids use LearningApp.openOtherApps.
                if (LearningApp.storeId > 3) {
                    openStore("com.jalvotia.entertainment.kids_animal");
                } else {
                    LearningApp.instance.openOtherApps();
                }
                break;
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Offered when probing a book table throws: OK moves on to the clear cache dialog, the backup
     * button opens the backup fragment, Cancel only closes. Each tap plays the click animation
     * first.
     */
    public void showReloadDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm_clear_cache_to_load_new_table);
        Button btnOK = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnBkp = dialog.findViewById(R.id.btnBkp);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                switch (v.getId()) {
                    case R.id.btnOk:
                        showClearCacheDialog();
                        break;
                    case R.id.btnBkp:
                        showFragment(new BackupRestoreFragment(), "FragmentBkpRcvy");
                        break;
                }
                dialog.dismiss();
            }
        };
        btnOK.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        btnBkp.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Writes the dark mode preference: OK stores false, Cancel stores true. Only the preference
     * changes; colors are applied from it in onCreate, so the new mode shows when the activity is
     * created again.
     */
    public void showDarkModeDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm_dark_mode);
        Button btnOK = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:
                        setDarkMode(false);
                        dialog.dismiss();
                        break;
                    case R.id.btnCancel:
                        setDarkMode(true);
                        break;
                }
                dialog.dismiss();
            }
        };
        btnOK.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Asks about supporting the app: OK opens ActivityPromote, Cancel closes. In light mode a
     * fixed sentence of the explanation is highlighted; dark mode only recolors the panel and
     * text.
     */
    public void showSupportDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm_support);
        Button btnOK = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        if (darkMode) {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtExplain.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        } else {
            highlightText(txtExplain, "این برنامه همیشه رایگان خواهد ماند.");
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnOk:
                        startActivity(new Intent(LearningApp.appContext, ActivityPromote.class));
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        };
        btnOK.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Shows the given change log under a fixed header and highlights its first sentence; OK or a
     * tap outside closes it.
     */
    public void showNewVersionDialog(String text) {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message_new_version);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        TextView txtHeaderNewVersion = dialog.findViewById(R.id.txtHeaderNewVersion);
        Button btnOK = dialog.findViewById(R.id.btnOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                dialog.dismiss();
            }
        });
        txtHeaderNewVersion.setText("تغییرات نسخه 51");
        txtExplain.setTypeface(LearningApp.iranSansBoldFont);
        txtExplain.setText(text);
        highlightText(txtExplain, "از غلط های املایی اسکرین شات بگیرید و برای ما بفرستید");
    }

    /***********ADMOB ADS SECTION*************************************/
    /***************************************************************/
    public static Bundle adRequestExtras() {
        // The npa value 1 is the AdMob network extra that asks for non-personalized ads; both
        // loadNonPersonalizedAds and the first banner request in onCreate attach it.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /***********ADMOB ADS SECTION*************************************/
    public int getScreenWidth() {
        // Width of the whole display in pixels, taken from the system resources' display metrics
        // rather than this window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Syncs five edition flags from the app preferences: a missing APP_VERSIONn key, read through
     * the * default, is written as free and sets reservedN to 0; full sets it to 1; any other
     * stored value such as free leaves the flag unchanged. prefs is fetched again before each key
     * because the full branch sets it to null. Runs on every onResume.
     */
    public void checkAppVersions() {
        prefs = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        if (prefs.getString("APP_VERSION1", "*").equals("*")) {
            prefs.edit().putString("APP_VERSION1", "free").commit();
            LearningApp.reserved1 = 0;
        } else {
            if (prefs.getString("APP_VERSION1", "*").equals("full")) {
                LearningApp.reserved1 = 1;
                prefs = null;
            }
        }
        prefs = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        if (prefs.getString("APP_VERSION2", "*").equals("*")) {
            prefs.edit().putString("APP_VERSION2", "free").commit();
            LearningApp.reserved2 =  0;
        } else {
            if (prefs.getString("APP_VERSION2", "*").equals("full")) {
                LearningApp.reserved2 = 1;
                prefs = null;
            }
        }
        prefs = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        if (prefs.getString("APP_VERSION3", "*").equals("*")) {
            prefs.edit().putString("APP_VERSION3", "free").commit();
            LearningApp.reserved3 = 0;
        } else {
            if (prefs.getString("APP_VERSION3", "*").equals("full")) {
                LearningApp.reserved3 = 1;
                prefs = null;
            }
        }
        prefs = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        if (prefs.getString("APP_VERSION4", "*").equals("*")) {
            prefs.edit().putString("APP_VERSION4", "free").commit();
            LearningApp.reserved4 = 0;
        } else {
            if (prefs.getString("APP_VERSION4", "*").equals("full")) {
                LearningApp.reserved4 = 1;
                prefs = null;
            }
        }
        prefs = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        if (prefs.getString("APP_VERSION5", "*").equals("*")) {
            prefs.edit().putString("APP_VERSION5", "free").commit();
            LearningApp.reserved5 = 0;
        } else {
            if (prefs.getString("APP_VERSION5", "*").equals("full")) {
                LearningApp.reserved5 = 1;
                prefs = null;
            }
        }
    }

    /**
     * Reads DARKMODE from the MODE file, false when absent, and stores it in the static field as
     * well as returning it.
     */
    public boolean isDarkMode() {
        Context appContext = LearningApp.appContext;
        prefs = appContext.getSharedPreferences("MODE", MODE_PRIVATE);
        darkMode = prefs.getBoolean("DARKMODE", false);
        return darkMode;
    }

    /**
     * Reads the version saved for an edition under IMAGEADVERSION followed by the id, 0 when none
     * was saved, which matches adImageVersion before any fetch.
     */
    public int getAdImageVersion(int adId) {
        Context appContext = LearningApp.appContext;
        prefs = appContext.getSharedPreferences("AD", MODE_PRIVATE);
        int value = prefs.getInt("IMAGEADVERSION"+ adId, 0);
        return value;
    }

    /**
     * Opens a WhatsApp chat with supportPhone only if its package is installed; getPackageInfo
     * throws NameNotFoundException otherwise, and then nothing is opened.
     */
    public void openWhatsApp() {
        boolean isWhatsappInstalled;
        try {
            PackageManager packageManager = getPackageManager();
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            isWhatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isWhatsappInstalled = false;
            e.printStackTrace();
        }
        if (isWhatsappInstalled) {
            String url = "https://api.whatsapp.com/send?phone="+supportPhone;
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            whatsappIntent.setData(Uri.parse(url));
            startActivity(whatsappIntent);
        }
    }

    /**Show fragment in the content frame and add it to the back stack
     * @param fragment: Fragment will shown
     * @param fragmentTag: Fragment Tag to show in back stack*/
    public void showFragment(Fragment fragment, String fragmentTag) {
        // Cleared here so every fragment opened through this method starts outside exam mode; exam
        // callers set it back right after this returns, which still comes before the fragment
        // starts because commit only schedules the transaction.
        examMode = false;
        currentFragment = fragment;
        // The home container is hidden, not removed; onBackPressed makes it visible again when it
        // pops the stack.
        contentContainer.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, currentFragment);
        // The back stack entry is what lets onBackPressed return to the home screen by popping it
        // instead of opening the exit dialog.
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }

    /** Loads the ad content from the ad service and shows the exit dialog with it */
    public void fetchAd() {
        // Requests the ad with caching, two retries and request method 2 as set below. A
        // successful parse and a failed request both post showAdDialog through
        // instance.runOnUiThread, so the dialog is built on the UI thread whichever thread calls
        // the listener.
        AdFetcher.AdRequestBuilder requestBuilder = new AdFetcher.AdRequestBuilder();
        AdFetcher.AdRequestBuilder.AdResponseListener responseListener = new AdFetcher.AdRequestBuilder.AdResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only the first object of the response array is used; a missing key or
                    // malformed JSON is caught and logged, and then no dialog appears for that
                    // back press.
                    JSONArray array = new JSONArray(response);
                    JSONObject adObject = array.getJSONObject(0);
                    adText = adObject.getString("text");
                    adImageUrl = adObject.getString("imageAddress");
                    adLink = adObject.getString("link");
                    adImageVersion = adObject.getInt("imageAdVersion");
                    adBgColor = adObject.getString("bgColor");
                    adTextColor = adObject.getString("textColor");
                    instance.runOnUiThread(new Runnable() {
                        public void run() {
                            showAdDialog(adText, adImageUrl, adLink, adBgColor, adTextColor);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("AD_SERVICE", "fail1");
                    Log.i("destroy1 ", e.getMessage());
                }
            }

            @Override
            public void onFailure(int responseCode) {
                Log.i("AD_SERVICE", "fail2");
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        // Empty strings hide the ad section, so a failed request still shows the
                        // exit dialog with its buttons.
                        showAdDialog("", "", "", "","");
                    }
                });
            }
        };
        requestBuilder.setUrl("http://ads.example/adService.php?action=_readAd");
        requestBuilder.setTag("params_ID");
        requestBuilder.setListener(responseListener);
        requestBuilder.setCacheEnabled(true);
        requestBuilder.setCacheTime(adRefreshInterval);
        requestBuilder.setRetryCount(2);
        requestBuilder.setRequestMethod(2);
        requestBuilder.send();
    }

    /**
     * Back first closes an open drawer, then pops a fragment while making the home container
     * visible, and only on the bare home screen opens the exit dialog, with a fetched ad when
     * showAds is set or the default content otherwise. Leaving the screen this way happens only
     * through the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if ( getSupportFragmentManager().getBackStackEntryCount() >= 1 ) {
                contentContainer.setVisibility(View.VISIBLE);
                super.onBackPressed();
            } else {
                // With no back stack entry but the container hidden, this press does nothing.
                if (contentContainer.getVisibility() == View.VISIBLE) {
                    // Store id 3 turns ads off here, and they stay off for the rest of the process
                    // since nothing in this class sets the static flag back to true.
                    if (LearningApp.storeId == 3) {
                        showAds = false;
                    }
                    if (showAds) {
                            //ShowAd Dialog with remote content
                            fetchAd();
                    } else {
                            //ShowAd Dialog with default content
                            showAdDialog(defaultAdText, defaultAdImageUrl, adPackageName, "#ffffff", "#000000");
                    }
                }
            }
        }
    }

    /**Main Methods*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PushPole.initialize(this, false);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imgBook1 = findViewById(R.id.imgBook1);
        imgBook2 = findViewById(R.id.imgBook2);
        imgBook3 = findViewById(R.id.imgBook3);
        imgBook4 = findViewById(R.id.imgBook4);

        imgTestBook1 = findViewById(R.id.imgTestBook1);
        imgTestBook2 = findViewById(R.id.imgTestBook2);
        imgTestBook3 = findViewById(R.id.imgTestBook3);
        imgTestBook4 = findViewById(R.id.imgTestBook4);

        txtBook1 = findViewById(R.id.txt_book_1);
        txtBook2 = findViewById(R.id.txt_book_2);
        txtBook3 = findViewById(R.id.txt_book_3);
        txtBook4 = findViewById(R.id.txt_book_4);

        txtTestBook1 = findViewById(R.id.txt_test_book_1);
        txtTestBook2 = findViewById(R.id.txt_test_book_2);
        txtTestBook3 = findViewById(R.id.txt_test_book_3);
        txtTestBook4 = findViewById(R.id.txt_test_book_4);

        mainLayout = findViewById(R.id.rltvMain);
        bookLayout1 = findViewById(R.id.lnr1);
        bookLayout2 = findViewById(R.id.lnr2);
        bookLayout3 = findViewById(R.id.lnr3);
        bookLayout4 = findViewById(R.id.lnr4);
        bookLayout5 = findViewById(R.id.lnr5);
        bookLayout6 = findViewById(R.id.lnr6);
        bookLayout7 = findViewById(R.id.lnr7);
        bookLayout8 = findViewById(R.id.lnr8);

        contentContainer = findViewById(R.id.lnrMain);
        admobLayout = findViewById(R.id.lnrAdmob);

        // Dark mode is read once here; every home tile, icon and label is then switched to the
        // dark drawables and text color.
        darkMode = isDarkMode();
        if (darkMode) {
            mainLayout.setBackgroundColor(LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            bookLayout1.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout2.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout3.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout4.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout5.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout6.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout7.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            bookLayout8.setBackgroundResource(R.drawable.shape_book_rounded_dark);
            imgBook1.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgBook2.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgBook3.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgBook4.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgTestBook1.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgTestBook2.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgTestBook3.setBackgroundResource(R.drawable.shape_circle_dark_mode);
            imgTestBook4.setBackgroundResource(R.drawable.shape_circle_dark_mode);

            txtBook1.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtBook2.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtBook3.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtBook4.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtTestBook1.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtTestBook2.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtTestBook3.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtTestBook4.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }

        // Store ids 4 and 6 run without banners and with an empty default promotion.
        if (LearningApp.storeId == 4 || LearningApp.storeId == 6) {
            showAds = false;
            defaultAdText = "";
            adPackageName = "";
            defaultAdImageUrl = "";
        }

        /******Admob Consent implementation***************/
        requestConsent();
        // The banner request below is made right after initialization starts, without waiting for
        // this callback, which is empty.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = findViewById(R.id.adView);
        // Non-personalized until requestConsent's answer loads what the consent allows.
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras());
        if (showAds) adView.loadAd(adRequest.build());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        /*** allow all operations on the main thread **/

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Set before checkStoragePermissions so the permission dialog's OK handler and fetchAd's
        // callbacks can reach this activity through the static field.
        instance = this;
        //Check for external Storage permissions
        checkStoragePermissions();

        // Store id 4 never shows the change log dialog.
        if (LearningApp.storeId != 4) {
            showChangeLogIfNeeded();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");

        //Book item click listener
        View.OnClickListener layoutOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                // Book tiles open the book list and test tiles open the exam fragment. Books 3 and
                // 4 are first probed with queryTable, and an exception there shows the reload
                // dialog instead of opening anything; books 1 and 2 open without a probe.
                switch (v.getId()) {
                    case R.id.imgBook3:
                        try {
                            bookDatabase.queryTable("book3");
                            selectedBook = "book3";
                            openBookList();
                        } catch (Exception er) {
                            showReloadDialog();
                        }
                        break;

                    case R.id.imgBook4:
                        try {
                            bookDatabase.queryTable("book4");
                            selectedBook = "book4";
                            openBookList();
                        } catch (Exception er) {
                            showReloadDialog();
                        }
                        break;

                    case R.id.imgBook1:
                        selectedBook = "book1";
                        openBookList();
                        break;
                    case R.id.imgBook2:
                        selectedBook = "book2";
                        openBookList();
                        break;

                    case R.id.imgTestBook1:
                        selectedBook = "book1";
                        showFragment(new ExamFragment(), "FragmentExam");
                        // Set after showFragment because showFragment resets examMode to false.
                        examMode = true;
                        break;
                    case R.id.imgTestBook2:
                        selectedBook = "book2";
                        showFragment(new ExamFragment(), "FragmentExam");
                        examMode = true;
                        break;
                    case R.id.imgTestBook3:
                        try {
                            bookDatabase.queryTable("book3");
                            selectedBook = "book3";
                            showFragment(new ExamFragment(), "FragmentExam");
                            examMode = true;
                        } catch (Exception er) {
                            showReloadDialog();
                        }
                        break;
                    case R.id.imgTestBook4:
                        try {
                            bookDatabase.queryTable("book4");
                            selectedBook = "book4";
                            showFragment(new ExamFragment(), "FragmentExam");
                            examMode = true;
                        } catch (Exception er) {
                            showReloadDialog();
                        }
                        break;
                }
            }
        };
        imgTestBook2.setOnClickListener(layoutOnClickListener);
        imgTestBook3.setOnClickListener(layoutOnClickListener);
        imgTestBook4.setOnClickListener(layoutOnClickListener);
        imgBook1.setOnClickListener(layoutOnClickListener);
        imgBook2.setOnClickListener(layoutOnClickListener);
        imgBook3.setOnClickListener(layoutOnClickListener);
        imgBook4.setOnClickListener(layoutOnClickListener);
        imgTestBook1.setOnClickListener(layoutOnClickListener);

        // The helper is created after the listeners are attached but before onCreate returns, so
        // it exists before any tap can be handled on the main thread.
        initBookDatabase();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar's drawer icon in step with the drawer; item taps reach this
        // activity through the listener set below.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Inflates the menu and shows the install date from LearningApp, passed through
     * toPersianDigits, as the title of the date item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        actionDateItem = menu.findItem(R.id.action_date);
        String dateStr =  LearningApp.installDate;
        actionDateItem.setTitle(LearningApp.toPersianDigits(dateStr));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handled items still fall through to the base class, whose result is what this method
     * returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_main_app:
                // Opens the fixed package in the store chosen by storeId, through the same switch
                // as the drawer's other product item.
                openStore("com.jalvotia.entertainment.kids_animal");
                break;
            case R.id.action_support:
                if (LearningApp.storeId == 6 || LearningApp.storeId == 4) break;
                else {
                    showSupportDialog();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edition flags are re-read each time the activity resumes, so they follow whatever the
        // app preferences hold at that moment.
        checkAppVersions();
    }

    /**SET DARK MODE TO PREFERENCES*/
    public void setDarkMode(boolean mode) {
        // Writes the mode synchronously with commit; it does not change the static darkMode field
        // or any view.
        Context appContext = LearningApp.appContext;
        prefs = appContext.getSharedPreferences("MODE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DARKMODE", mode);
        editor.commit();
    }

    /***
     * SAVE AD VERSION TO PREFERENCES
     */
     public void saveAdImageVersion(final int version, final int index) {
        // The write is posted 100 ms later on the looper of the calling thread, the UI thread when
        // showAdDialog calls it, under the same IMAGEADVERSION plus index key that
        // getAdImageVersion reads.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prefs = LearningApp.appContext.getSharedPreferences("AD", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("IMAGEADVERSION"+index, version);
                editor.commit();
            }
        }, 100);
    }

    /**
     * Colors every match of textToHighlight in the view's current text with #c2185b and sets the
     * spanned text back, so the view's text must already be set. The argument is compiled as a
     * regular expression, so characters such as a period match any character, not only themselves.
     */
    public void highlightText(TextView tv, String textToHighlight) {
        String tvt = tv.getText().toString();
        SpannableString ss = new SpannableString(tvt);
        Pattern pattern = Pattern.compile(textToHighlight);
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#c2185b")), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
    }

    /**
     * Shows the change log once per new build code: oldcode defaults to 1, so a first install with
     * currentCode 51 shows it and stores 51, after which 51 > 51 is false and it stays hidden
     * until currentCode is raised. Each dash in changeLog becomes a new line beginning with a
     * bullet dash.
     */
    public void showChangeLogIfNeeded() {
        this.appDataPrefs = getSharedPreferences("app_data", MODE_PRIVATE);
        this.appDataEditor = this.appDataPrefs.edit();
        //handle change log dialog
        this.storedCode = this.appDataPrefs.getInt("oldcode", 1);
        this.currentCode = 51;
        if (currentCode > storedCode) {
            this.showNewVersionDialog(changeLog.replace("-", "\n - "));
            // apply saves asynchronously, which is enough here because nothing in this method
            // reads the value back.
            this.appDataEditor.putInt("oldcode", this.currentCode).apply();
        }
    }
}
