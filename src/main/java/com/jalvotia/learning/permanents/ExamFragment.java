/*
 * Runs a multiple-choice vocabulary quiz for the book held in ActivityMain.selectedBook, using
 * PermanentsDbHelper for words, due dates and per-book question counts. onCreateView binds the
 * views and either loads the questions at once or first asks for a question count in a
 * number-picker dialog. loadQuestions fills questionList with due words followed by up to
 * questionCount unscheduled words, then calls showQuestion. For each question, buildOptions draws
 * four rows from the book table, one of them the asked word, and bindAnswerClicks routes taps to
 * checkAnswer. checkAnswer records the result and either moves on or shows the full entry in a
 * dialog whose Next button moves on. answeredCount is the shared index into questionList, and the
 * answer display settings and the picker-skip flag persist in SharedPreferences.
 */
package com.jalvotia.learning.permanents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.white.progressview.CircleProgressView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the quiz state between callbacks; the view fields and db are assigned in onCreateView, so
 * the methods that touch them must run after it.
 */
public class ExamFragment extends Fragment
{
    /**
     * answer1Text to answer4Text show the four drawn options in the order returned by
     * buildOptions, and answer5Text holds a fixed extra answer that checkAnswer always scores as
     * wrong.
     */
    public TextView wordText, answer1Text, answer2Text, answer3Text, answer4Text, answer5Text;
    public ImageView speakerIcon;
    LinearLayout answerOptionsLayout, showAnswerLayout, showStatusLayout;
    public LinearLayout mainLayout;
    TextView showAnswerText, showStatusText;
    ImageView showAnswerIcon, showStatusIcon, settingsIcon;
    /**
     * Index into questionList of the question being shown; checkAnswer increments it on every
     * answer, right or wrong, and nothing in this class resets it.
     */
    public  int answeredCount = 0;
    Fragment contentFragment;
    /**
     * Reassigned by each load and save method to either the private NPSHOWSTATUS file or the
     * default preferences, so what it points to depends on the last call.
     */
    public SharedPreferences prefs;
    /**
     * Created and initialised in onCreate and shut down in onDestroy; speak uses it for every
     * spoken word, example and synonym.
     */
    SpeechHelper speechHelper = null;
    /**
     * Set by initDatabase during onCreateView; every question, option, state and count lookup goes
     * through it, so it must not be used before the view exists.
     */
    public PermanentsDbHelper db;
    /**
     * Null until an ad has loaded and set back to null after a failed load; showInterstitial
     * checks it before use.
     */
    private InterstitialAd interstitialAd;
    View rootView;
    /**
     * A book key such as "book3"; showQuestion parses the digits after the first four characters,
     * and the style switches match only book1 to book4.
     */
    String bookId;
    MenuItem itemName;
    CircleProgressView progressView ;
    public FrameLayout frameLayout;
    /**
     * Supplies today's date string and the due test that loadQuestions applies to each row.
     */
    AppInitializer dateHelper;
    /**
     * Computed once per view creation and passed both to the due test and to db.updateState, so a
     * long-running quiz keeps the value from when the view was made.
     */
    String today;
    AdRequest adRequest;
    /**
     * showAnswers decides whether the option list starts visible on each question; npShown, when
     * true, skips the count picker in exam mode.
     */
    boolean showAnswers, npShown;
    /**
     * Either "fa", which shows meanings as options, or "en", which shows each option's first
     * synonym; any other value leaves the option texts as they were in buildOptions.
     */
    String answerLanguage = "fa";
    /**
     * Upper bound on how many unscheduled words loadQuestions adds; onCreateView replaces this
     * starting value with the stored per-book count before it is used.
     */
    int questionCount = 10;
    /**
     * Due words first, then unscheduled words, each group in database row order.
     */
    ArrayList<BookEntry> questionList = new ArrayList<>();


    /**
     * Starting values: loadAnswerSettings uses showAnswers as its fallback, and loadNpStatus
     * overwrites npShown.
     */
    public ExamFragment()
    {
        showAnswers = true;
        npShown = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_exam, container, false);
        progressView = rootView.findViewById(R.id.circleProgressView);
        wordText = rootView.findViewById(R.id.txtWord);
        answerOptionsLayout = rootView.findViewById(R.id.lnrAsnwerOptions);
        answer1Text = rootView.findViewById(R.id.txtAnswer1);
        answer2Text = rootView.findViewById(R.id.txtAnswer2);
        answer3Text = rootView.findViewById(R.id.txtAnswer3);
        answer4Text = rootView.findViewById(R.id.txtAnswer4);
        answer5Text = rootView.findViewById(R.id.txtAnswer5);
        showAnswerLayout = rootView.findViewById(R.id.lnrShowAnswer);
        showAnswerIcon = rootView.findViewById(R.id.imgShowAnswer);
        showAnswerText = rootView.findViewById(R.id.txtShowAnswer);

        showStatusLayout = rootView.findViewById(R.id.lnrShowStatus);
        showStatusIcon = rootView.findViewById(R.id.imgShowStatus);
        showStatusText = rootView.findViewById(R.id.txtShowStatus);
        speakerIcon = rootView.findViewById(R.id.imgSpeaker);
        settingsIcon  = rootView.findViewById(R.id.imgSettings);
        mainLayout = rootView.findViewById(R.id.lnrMain);
        frameLayout = rootView.findViewById(R.id.frame1);

        // Dark mode only swaps the card background here; text colors are set per question and per
        // dialog.
        if(ActivityMain.darkMode)
        {
            mainLayout.setBackgroundResource(R.drawable.shape_white_rounded_dark);
        }
        // The database must be ready before getQuestionCount below and before loadQuestions.
        initDatabase();
        bookId = ActivityMain.selectedBook;
        dateHelper = new AppInitializer();
        today = dateHelper.getTodayString();
        // Loaded before the visibility branch below, which reads showAnswers.
        loadAnswerSettings();
        // Unknown book ids leave the layout's default colors.
        applyBookColor(bookId);

        // Initial state of the show/hide toggle: the tag records what the next tap does, "hide"
        // while the options are visible and "show" while they are hidden.
        if(showAnswers)
        {
            showAnswerText.setText("\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0627");
            answerOptionsLayout.setVisibility(View.VISIBLE);
            showAnswerIcon.setTag("hide");
        }
        else
        {
            showAnswerText.setText("\u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0627");
            answerOptionsLayout.setVisibility(View.INVISIBLE);
            showAnswerIcon.setTag("show");
        }
        showAnswerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Compared by reference; this matches because every tag set in this class is a
                // string literal, and Java interns equal literals as one object. The toggle only
                // changes the current screen and does not save showAnswers.
                if(showAnswerIcon.getTag()=="show")
                {
                    showAnswerIcon.setImageResource(R.drawable.icon_meaning_open);
                    showAnswerIcon.setTag("hide");
                    showAnswerText.setText("\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0627");
                    answerOptionsLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    showAnswerIcon.setImageResource(R.drawable.icon_meaning_close);
                    showAnswerIcon.setTag("show");
                    answerOptionsLayout.setVisibility(View.INVISIBLE);
                    showAnswerText.setText("\u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0627");
                }
            }
        });

        // Read before the picker can open, so the picker starts at the stored count.
        questionCount = getQuestionCount(bookId);
        loadNpStatus();
        // Questions load at once when the picker is set to be skipped or the fragment is not in
        // exam mode (openFragment clears that mode); otherwise the quiz views stay hidden until
        // the picker's Set button runs.
        if(npShown||!ActivityMain.examMode)
        {
            setQuestionViewsVisibility("visible");
            loadQuestions();
        }
        else
        {
            setQuestionViewsVisibility("gone");
            showNumberPickerDialog();
        }

        return rootView;
    }

    /**
     * Styles the circular progress bar for a book and shows value out of max. In dark mode the
     * unfilled bar and the text use the dark-mode text color; in light mode they use the book's
     * bar and text colors. The filled bar uses the book's text color in both modes.
     */
    public void updateProgress(int bookNumber,int max,int value)
    {
        int progressBarColorResourceId;
        int textColorResourceId;
        // Resource names are built from the book number; for example, book 2 looks up color_book2
        // and color_text_book2.
        progressBarColorResourceId = LearningApp.appResources.getIdentifier("color_book"+bookNumber, "color", LearningApp.packageName);
        textColorResourceId = LearningApp.appResources.getIdentifier("color_text_book"+bookNumber, "color", LearningApp.packageName);

        if(ActivityMain.darkMode)
        {
            // The color int is turned into hex and parsed back; an opaque color 0xFF336699 becomes
            // "#ff336699", which parses to the same value.
            progressView.setNormalBarColor(Color.parseColor("#" + Integer.toHexString(LearningApp.appResources.getColor(R.color.text_color_dark_mode))));
            progressView.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }
        else
        {
            progressView.setNormalBarColor(Color.parseColor("#" + Integer.toHexString(LearningApp.appResources.getColor(progressBarColorResourceId))));
            progressView.setTextColor(LearningApp.appResources.getColor(textColorResourceId));
        }
        progressView.setReachBarColor(Color.parseColor("#" + Integer.toHexString(LearningApp.appResources.getColor(textColorResourceId))));
        progressView.setNormalBarSize(2);
        progressView.setReachBarSize(3);
        progressView.setMax(max);
        // The suffix carries the total, for example "/12" when the list holds 12 questions.
        progressView.setTextSuffix("/"+max);
        progressView.setProgress(value);
        progressView.setTextSize(12);
}
    /**
     * Builds a helper, has it prepare the database, then replaces it with a new helper, so db ends
     * as the second instance. Each IOException is only printed, and the following step still runs.
     */
    public void initDatabase()
    {
        try
        {
            db = new PermanentsDbHelper(LearningApp.appContext);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            db.prepareDatabase();
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            db = new PermanentsDbHelper(LearningApp.appContext);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Plain message dialog with the finish text. The transparent window background lets the
     * layout's rounded shape show, and dark mode swaps that shape and the text color.
     */
    public void showFinishDialog()
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_message);
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        if(ActivityMain.darkMode)
        {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtExplain.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }
        txtExplain.setText(getString(R.string.finish_card_text));
        dialog.show();
    }
    /**
     * Same pattern as showFinishDialog, with the guide layout and the book guide text; opened from
     * the book-name menu item.
     */
    public void showGuideDialog()
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_guide);
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        if(ActivityMain.darkMode)
        {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtExplain.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }
        txtExplain.setText(getString(R.string.guide_book));
        dialog.show();
    }
    /**
     * Shows a status explanation colored with colorColumn<level>, so level 2 looks up
     * colorColumn2; in dark mode that color is replaced by the dark-mode text color. Opened from
     * the status label set up in applyLevelStyle.
     */
    public void showStatusGuide(String text,int level)
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_guide);
        TextView txtExplain = dialog.findViewById(R.id.txtExplain);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        txtExplain.setLines(5);
        int levelColor = LearningApp.appResources.getIdentifier("colorColumn" + level, "color", LearningApp.packageName);
        txtExplain.setTextColor(Color.parseColor("#" + Integer.toHexString(LearningApp.appResources.getColor(levelColor))));
        if(ActivityMain.darkMode)
        {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtExplain.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }
        txtExplain.setText(text);
        dialog.show();
    }
    /**
     * Asks how many unscheduled words to include. The picker writes questionCount as it moves, but
     * only the Set button saves the count and loads questions. The checkbox saves the skip flag as
     * soon as it changes, before Set.
     */
    public void showNumberPickerDialog()
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.setTitle("NumberPicker");
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.number_picker);
        // Touches outside do not close it; the back key still cancels it, and cancelling leaves
        // the screen through goBack.
        dialog.setCanceledOnTouchOutside(false);
        NumberPicker numberPicker = dialog.findViewById(R.id.np);
        TextView txtText = dialog.findViewById(R.id.txtText);
        Button btnSet = dialog.findViewById(R.id.btnSet);
        LinearLayout mainLayout = dialog.findViewById(R.id.lnrMain);
        CheckBox chkShow = dialog.findViewById(R.id.chkShow);
        chkShow.setChecked(npShown);
        txtText.setTypeface(LearningApp.iranSansLightFont);

        if(ActivityMain.darkMode)
        {
            mainLayout.setBackgroundResource(R.drawable.shape_search_bg_dark);
            txtText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            btnSet.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            btnSet.setBackgroundResource(R.drawable.shape_search_bg_dark);
            chkShow.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling means no quiz was set up, so the fragment is left.
                dialog.dismiss();
                goBack();

            }
        });


        // The range is 1 to 100, with no wrap-around at either end.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(100);
        numberPicker.setValue(questionCount);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                questionCount = newVal;
            }
        });


        chkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
            {
                saveNpStatus(isChecked);

            }
        });


        // Order matters: the views are shown, the old list is cleared, the count is written to the
        // database, and loadQuestions reads that count back through getQuestionCount before it
        // builds the new list.
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setQuestionViewsVisibility("visible");
                questionList.clear();
                saveQuestionCount(questionCount);
                loadQuestions();
                dialog.dismiss();
            }
        });

        dialog.show();
        // The return value is ignored; if the reflection fails, the picker keeps its theme colors.
        setPickerTextColor(numberPicker, getResources().getColor(R.color.text_number_picker));
    }
    // Recolors the picker's text and, through reflection, its selector wheel paint
    public static boolean setPickerTextColor(NumberPicker picker, int color)
    {
        // Only the first EditText child that succeeds matters: success returns true at once, a
        // reflection failure falls through to later children, and false means nothing was
        // recolored.
        final int count = picker.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View child = picker.getChildAt(i);
            if(child instanceof EditText)
            {
                try {
                    // The lookup is on picker.getClass() itself; getDeclaredField does not search
                    // superclasses.
                    Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    // Redraws the picker so the wheel paints with the new color.
                    picker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e) {}
                catch(IllegalAccessException e){}
                catch(IllegalArgumentException e){}
            }
        }
        return false;
    }
    /**
     * Shown after a wrong answer with the full entry. The dialog cannot be cancelled, so its Next
     * button is the only way to continue the quiz.
     */
    private void showAnswerDialog(final BookEntry entry)
    {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_answer);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.dimAmount = 0.60f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(windowParams);
        LinearLayout lnrWord = dialog.findViewById(R.id.lnrWord);
        TextView txtWord = dialog.findViewById(R.id.txtWord);
        TextView txtMeaning = dialog.findViewById(R.id.txtMeaning);
        TextView txtPronun = dialog.findViewById(R.id.txtPronun);
        TextView txtExample = dialog.findViewById(R.id.txtExample);
        TextView txtExampMeaning = dialog.findViewById(R.id.txtExampleMeaning);
        TextView txtSynonym = dialog.findViewById(R.id.txtSynonym);
        Button btnNext = dialog.findViewById(R.id.btnNext);
        ImageView imgSpeaker = dialog.findViewById(R.id.imgSpeaker);
        LinearLayout lnrDialog = dialog.findViewById(R.id.lnrDialog);
        LinearLayout lnrQuestionDialog = dialog.findViewById(R.id.lnrQuestionDialog);
        // This order is the contract with applyMeaningStyle: 0 word, 1 meaning, 2 pronunciation, 3
        // example, 4 example meaning, 5 synonym.
        final TextView views [] = new TextView[]{txtWord, txtMeaning, txtPronun, txtExample,txtExampMeaning,txtSynonym};
        txtMeaning.setTypeface(LearningApp.iranSansBoldFont);
        txtExampMeaning.setTypeface(LearningApp.iranSansBoldFont);
        lnrDialog.startAnimation(LearningApp.cardFlipAnimation);
        btnNext.startAnimation(LearningApp.shakeLowAnimation);
        txtWord.setText(entry.word);
        txtMeaning.setText(entry.meaning);
        txtPronun.setText(entry.pronunciation);
        txtExample.setText(entry.example1);
        txtExampMeaning.setText(entry.exampleMeaning1);
        // The synonym is shown only when it differs from this exact fixed string; otherwise the
        // view keeps its layout text.
        if(!entry.synonym.equals("1395/1/1"))
            txtSynonym.setText(entry.synonym);
        applyMeaningStyle(bookId,entry,views,lnrDialog,btnNext,imgSpeaker);
        // Read after the texts are set, so the click listeners speak what is displayed.
        final String example = txtExample.getText().toString();
        final  String synonym = txtSynonym.getText().toString();
        txtExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                speak(example);
            }
        });
        txtSynonym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(LearningApp.clickFastAnimation);
                speak(synonym);
            }
        });
        LearningApp.instance.playRawSound("card_sound");
        View.OnClickListener listener=new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(LearningApp.clickFastAnimation);
                switch (v.getId())
                {
                    case R.id.imgSpeaker:
                    case R.id.txtWord:
                        speak(entry.word);
                        break;
                }
            }
        };
        txtWord.setOnClickListener(listener);
        imgSpeaker.setOnClickListener(listener);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view )
            {
                view.startAnimation(LearningApp.clickFastAnimation);
                // answeredCount was already incremented in checkAnswer, so this shows the question
                // after the missed one, or the finish state if that was the last.
                showQuestion(answeredCount);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Anchored on mainLayout; R.id.snackbar_text is the message view inside the Material snackbar
     * layout, recolored white on the primary-colored background.
     */
    private void showCorrectSnackbar()
    {
        Snackbar snackbar = Snackbar.make(mainLayout, "Bravo !  Correct Answer....", Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        int snackbarTextId = R.id.snackbar_text;
        snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        TextView textView = snackbarView.findViewById(snackbarTextId);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * Fires two one-shot bursts from the given view, red stars and then black stars. Each system
     * holds up to 100 particles that live 800 ms, and each burst emits 30 of them.
     */
    public void playStarAnimation(View view)
    {
        com.plattysoft.leonids.ParticleSystem animator = new com.plattysoft.leonids.ParticleSystem(getActivity(), 100, R.drawable.star_red, 800L);
        animator.setScaleRange(0.7f, 1.3f);
        animator.setSpeedRange(0.10f, 0.25f);
        animator.setRotationSpeedRange(90, 180);
        animator.setFadeOut(100, new AccelerateInterpolator());
        animator.oneShot(view, 30);
        animator = new com.plattysoft.leonids.ParticleSystem(getActivity(), 100, R.drawable.star_black, 800L);
        animator.setScaleRange(0.7f, 1.3f);
        animator.setSpeedRange(0.10f, 0.25f);
        animator.setRotationSpeedRange(90, 180);
        animator.setFadeOut(100, new AccelerateInterpolator());
        animator.oneShot(view, 30);
    }
    /**
     * Requests one interstitial. The callback stores the ad, or clears the field on failure, and
     * showInterstitial later uses whatever is stored. Started from the thread in onCreate.
     */
    public void loadInterstitialAd()
    {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                getActivity(),
                LearningApp.adUnitId,
                adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(InterstitialAd ad)
                    {
                        interstitialAd = ad;
                        Log.i("ADMOB", "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        Log.i("LOG",loadAdError.getMessage());
                        Log.i("ADMOB", "onAdFailedToLoad");
                        interstitialAd = null;
                    }
                });
    }
    /**
     * Shows the stored ad if one has loaded; otherwise it only logs. checkAnswer calls it after a
     * correct answer on a level-5 word.
     */
    public void showInterstitial()
    {
        if (interstitialAd != null)
        {
            interstitialAd.show(getActivity());
            Log.i("ADMOB", "showADMOB");
        }
        else
        {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
    /**
     * Runs before onCreateView, so the speech helper exists before the first question calls speak.
     * The ad load runs on a separate thread and may finish at any time; until it does,
     * showInterstitial does nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        setHasOptionsMenu(true);
        Thread initThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loadInterstitialAd();
            }
        });
        initThread.start();
    }
    /**
     * Draws four distinct ids in 1..countWords, makes sure the asked word's id is among them,
     * loads those four rows, and writes the question and option texts into the views. The returned
     * list has the same order as answer1Text to answer4Text, which checkAnswer relies on.
     */
    public  ArrayList<BookEntry> buildOptions(final BookEntry entry)
    {
        // Options come from the whole book table, not only from questionList.
        int recordCount = db.countWords(bookId);
        ArrayList<Integer> numbers = randomDistinct(1, recordCount,4);
        // randomInt(0, 3) evaluates nextInt(4) + 0, a slot from 0 to 3.
        int position = randomInt(0, 3);
        boolean entryDrawn = false;
        for (int i = 0; i < 4; i++)
        {
            if (numbers.get(i) == entry.id)
            {
                entryDrawn = true;
            }
        }
        // For example, drawn ids [7, 2, 19, 11] for entry 5 with position 2 become [7, 2, 5, 11].
        // If the entry was drawn already, it stays where it fell.
        if (!entryDrawn)
        {
            numbers.remove(position);
            numbers.add(position, entry.id);
        }
        ArrayList<BookEntry> optionList = new ArrayList<>();
        for (int i = 0; i < 4; i++)
        {
            // Columns 0 to 7 are read in the same order as in loadQuestions; options do not need
            // nextExamDate.
            Cursor cursor = db.getWordById(bookId,
                    numbers.get(i));

            cursor.moveToFirst();
            BookEntry optionEntry = new BookEntry();
            optionEntry.id = (cursor.getInt(0));
            optionEntry.word = (cursor.getString(1));
            optionEntry.meaning = (cursor.getString(2));
            optionEntry.pronunciation = (cursor.getString(3));
            optionEntry.example1 = (cursor.getString(4));
            optionEntry.exampleMeaning1 = (cursor.getString(5));
            optionEntry.level = cursor.getInt(6);
            optionEntry.synonym = (cursor.getString(7));
            optionList.add(optionEntry);
            cursor.close();
        }
        switch (answerLanguage)
        {
            case "fa":
                answer1Text.setTypeface(LearningApp.iranSansBoldFont);
                answer2Text.setTypeface(LearningApp.iranSansBoldFont);
                answer3Text.setTypeface(LearningApp.iranSansBoldFont);
                answer4Text.setTypeface(LearningApp.iranSansBoldFont);
                answer5Text.setTypeface(LearningApp.iranSansBoldFont);
                wordText.setText(entry.word);
                answer1Text.setText(optionList.get(0).meaning);
                answer2Text.setText(optionList.get(1).meaning);
                answer3Text.setText(optionList.get(2).meaning);
                answer4Text.setText(optionList.get(3).meaning);
                // The fifth option's fixed text; checkAnswer never scores it as right.
                answer5Text.setText("\u0646\u0645\u06cc\u062f\u0627\u0646\u0645 !");

                break;
            case "en":
                // Only the text before the first ';' is shown, so a synonym field "a;b" shows "a".
                String synonyms1[] = optionList.get(0).synonym.split(";");
                String synonyms2[] =optionList.get(1).synonym.split(";");
                String synonyms3[]=optionList.get(2).synonym.split(";");
                String synonyms4[]=optionList.get(3).synonym.split(";");
                wordText.setText(entry.word);
                answer1Text.setText(synonyms1[0]);
                answer2Text.setText(synonyms2[0]);
                answer3Text.setText(synonyms3[0]);
                answer4Text.setText(synonyms4[0]);
                answer5Text.setText("I don't know");
                break;
        }
        // Restyles the options and the status label for the asked word's level.
        applyLevelStyle(entry);
        return optionList;
    }
    /**
     * Delays speech by 100 ms on the calling thread's Looper; the callers here run on the main
     * thread, and the text is captured when speak is called.
     */
    public void speak(final String text)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                speechHelper.speak(text);
            }

        }, 100);
    }
    /**
     * Returns count different integers from min to max inclusive, in draw order. Each new draw is
     * compared with the earlier ones; on a match it is removed and i steps back, so the outer loop
     * draws that slot again. For min 1 and max 20, each draw is nextInt(20) + 1, a value from 1 to
     * 20. The range must hold at least count values for the loop to finish.
     */
    public ArrayList<Integer> randomDistinct(int min, int max, int count)
    {
        ArrayList<Integer> numbers = new ArrayList<>();
        numbers.clear();
        Random randomGenerator = new Random();
        int difference = max - min + 1;
        numbers.add(0, randomGenerator.nextInt(difference) + min);
        for (int i = 1; i < count; i++)
        {
            numbers.add(i, randomGenerator.nextInt(difference) + min);
            for (int j = 0; j < i; j++)
            {
                if (numbers.get(i).equals(numbers.get(j)))
                {
                    numbers.remove(i);
                    i -= 1;
                    j = 0;
                }
            }
        }
        return numbers;
    }
    /**
     * Returns nextInt(max + 1) + min; with min 0, as in buildOptions, that is a value from 0 to
     * max.
     */
    public int randomInt(int min, int max)
    {
        Random rand = new Random();
        int randomNum = rand.nextInt(max + 1) + min;
        return randomNum;
    }
    /**
     * The book-name item shows the category of the current book as its title; tapping it opens the
     * guide through onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_exam, menu);
        itemName = menu.findItem(R.id.action_book_name);
        itemName.setTitle(LearningApp.bookCategory(bookId));
    }
    /**
     * Tints the speaker and settings icon backgrounds and the question word for book1 to book4;
     * any other id leaves the views unchanged.
     */
    public void applyBookColor(String selectedBook)
    {
        switch (selectedBook)
        {
            case "book1":
            {
                speakerIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_1);
                settingsIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_1);
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book1));
                break;
            }
            case "book2":
            {
                speakerIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_2);
                settingsIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_2);
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book2));
                break;
            }
            case "book3":
            {
                speakerIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_3);
                settingsIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_3);
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book3));
                break;
            }
            case "book4":
            {
                speakerIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_4);
                settingsIcon.setBackgroundResource(R.drawable.shape_less_circle_dark_4);
                wordText.setTextColor(LearningApp.appResources.getColor(R.color.color_text_book4));
                break;
            }
        }
    }
    /**
     * Styles the five option backgrounds and the status label for levels 0 to 5; any other level
     * leaves the previous question's styling in place. For levels 3 to 5, dark mode gives the
     * label the dark-mode text color, while levels 0 to 2 keep their column color.
     */
    public void applyLevelStyle(BookEntry entry)
    {
        int level = entry.level;
        // Rebound for every question so the guide matches the current word's level; level 2, for
        // example, loads the string resource status_guide_2.
        showStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusText.startAnimation(LearningApp.clickFastAnimation);
                showStatusGuide(LearningApp.appResources.getString(LearningApp.appResources.getIdentifier("status_guide_" + level, "string", LearningApp.packageName)), level);
            }
        });
        switch (level)
        {
            case 0:
            {
                answer1Text.setBackgroundResource(R.drawable.shape_txt_answer_level_0);
                answer2Text.setBackgroundResource(R.drawable.shape_txt_answer_level_0);
                answer3Text.setBackgroundResource(R.drawable.shape_txt_answer_level_0);
                answer4Text.setBackgroundResource(R.drawable.shape_txt_answer_level_0);
                answer5Text.setBackgroundResource(R.drawable.shape_txt_answer_level_0);
                showStatusText.setText(LearningApp.appResources.getString(R.string.show_status_0));
                showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.colorColumn0)));
                break;
            }
            case 1:
            {
                answer1Text.setBackgroundResource(R.drawable.shape_txt_answer_level_1);
                answer2Text.setBackgroundResource(R.drawable.shape_txt_answer_level_1);
                answer3Text.setBackgroundResource(R.drawable.shape_txt_answer_level_1);
                answer4Text.setBackgroundResource(R.drawable.shape_txt_answer_level_1);
                answer5Text.setBackgroundResource(R.drawable.shape_txt_answer_level_1);
                showStatusText.setText(LearningApp.appResources.getString(R.string.show_status_1));
                showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.colorColumn1)));
                break;
            }
            case 2:
            {
                answer1Text.setBackgroundResource(R.drawable.shape_txt_answer_level_2);
                answer2Text.setBackgroundResource(R.drawable.shape_txt_answer_level_2);
                answer3Text.setBackgroundResource(R.drawable.shape_txt_answer_level_2);
                answer4Text.setBackgroundResource(R.drawable.shape_txt_answer_level_2);
                answer5Text.setBackgroundResource(R.drawable.shape_txt_answer_level_2);
                showStatusText.setText(LearningApp.appResources.getString(R.string.show_status_2));
                showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.colorColumn2)));
                break;
            }
            case 3:
            {
                answer1Text.setBackgroundResource(R.drawable.shape_txt_answer_level_3);
                answer2Text.setBackgroundResource(R.drawable.shape_txt_answer_level_3);
                answer3Text.setBackgroundResource(R.drawable.shape_txt_answer_level_3);
                answer4Text.setBackgroundResource(R.drawable.shape_txt_answer_level_3);
                answer5Text.setBackgroundResource(R.drawable.shape_txt_answer_level_3);
                if(ActivityMain.darkMode)
                {
                    showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.text_color_dark_mode)));
                }
                else
                    showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.colorColumn3)));
                showStatusText.setText(LearningApp.appResources.getString(R.string.show_status_3));
                break;
            }
            case 4:
            {
                answer1Text.setBackgroundResource(R.drawable.shape_txt_answer_level_4);
                answer2Text.setBackgroundResource(R.drawable.shape_txt_answer_level_4);
                answer3Text.setBackgroundResource(R.drawable.shape_txt_answer_level_4);
                answer4Text.setBackgroundResource(R.drawable.shape_txt_answer_level_4);
                answer5Text.setBackgroundResource(R.drawable.shape_txt_answer_level_4);
                if (ActivityMain.darkMode)
                {

                    showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.text_color_dark_mode)));
                }
                else
                    showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.colorColumn4)));
                showStatusText.setText(LearningApp.appResources.getString(R.string.show_status_4));
                break;
            }
            case 5:
            {
                answer1Text.setBackgroundResource(R.drawable.shape_txt_answer_level_5);
                answer2Text.setBackgroundResource(R.drawable.shape_txt_answer_level_5);
                answer3Text.setBackgroundResource(R.drawable.shape_txt_answer_level_5);
                answer4Text.setBackgroundResource(R.drawable.shape_txt_answer_level_5);
                answer5Text.setBackgroundResource(R.drawable.shape_txt_answer_level_5);
                showStatusText.setText(LearningApp.appResources.getString(R.string.show_status_5));
                if (!ActivityMain.darkMode)
                {
                    showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.colorColumn5)));
                }
                else
                {
                    showStatusText.setTextColor(LearningApp.appResources.getColor((R.color.text_color_dark_mode)));
                }
                break;
            }
        }
    }
    /**
     * Rebuilds questionList from the database and shows the question at answeredCount. Every row
     * of the book table whose nextExamDate is due against today is taken, then up to questionCount
     * rows from getUnscheduledWords are appended.
     */
    public void loadQuestions()
    {
        // Read again so that a count just saved by the picker is used.
        questionCount = getQuestionCount(bookId);
        questionList.clear();
        Cursor cursor = db.queryTable(bookId);
        if (cursor != null)
        {
            // With an empty book table the list stays empty, and showQuestion goes straight to the
            // finish branch.
            if (cursor.moveToFirst())
            {
                int recordCount = cursor.getCount();
                int itemNo = 0;
                for (int i = 0; i < recordCount; i++)
                {
                    BookEntry entry = new BookEntry();
                    entry.id = (cursor.getInt(0));
                    entry.word = (cursor.getString(1));
                    entry.meaning = (cursor.getString(2));
                    entry.pronunciation = (cursor.getString(3));
                    entry.example1 = (cursor.getString(4));
                    entry.exampleMeaning1 = (cursor.getString(5));
                    entry.level = cursor.getInt(6);
                    entry.synonym = (cursor.getString(7));
                    entry.nextExamDate = (cursor.getString(8));
                    boolean isQuestion = dateHelper.isDue(entry.nextExamDate,today);
                    if(isQuestion)
                    {
                        // itemNo always equals the list size at this point, so this appends.
                        questionList.add(itemNo, entry);
                        itemNo++;
                    }
                    cursor.moveToNext();
                }
                Cursor unscheduledWords = db.getUnscheduledWords(bookId);
                if (unscheduledWords != null)
                {
                    if (unscheduledWords.moveToFirst())
                    {
                        int unscheduledWordsCount = unscheduledWords.getCount();
                        int unscheduledWordsQuestionCount = 0;
                        // Takes the smaller of questionCount and the rows available: with
                        // questionCount 10, 25 unscheduled rows add 10, and 4 rows add 4.
                        if (questionCount <= unscheduledWordsCount)
                            unscheduledWordsQuestionCount = questionCount;
                        else
                            unscheduledWordsQuestionCount = unscheduledWordsCount;
                        for (int i = 0; i < unscheduledWordsQuestionCount; i++)
                        {
                            BookEntry entry = new BookEntry();
                            entry.id = (unscheduledWords.getInt(0));
                            entry.word = (unscheduledWords.getString(1));
                            entry.meaning = (unscheduledWords.getString(2));
                            entry.pronunciation = (unscheduledWords.getString(3));
                            entry.example1 = (unscheduledWords.getString(4));
                            entry.exampleMeaning1 = (unscheduledWords.getString(5));
                            entry.level = unscheduledWords.getInt(6);
                            entry.synonym = (unscheduledWords.getString(7));
                            entry.nextExamDate = (unscheduledWords.getString(8));
                            questionList.add(entry);
                            unscheduledWords.moveToNext();
                        }
                    }
                }
                unscheduledWords.close();
            }
            cursor.close();
        }
        // Starts at answeredCount rather than at 0.
        showQuestion(answeredCount);
    }
    /**
     * Leaves the fragment through the activity's back handling; used when the picker is cancelled
     * and when the last question is done. getActivity() is evaluated when the method reference is
     * made, so the posted call goes to the activity that was current then.
     */
    private void goBack()
    {
        // Posted, so that a back press asked for while the fragment's view is being created
        // (nothing left to ask, picker skipped) runs after that transaction.
        new Handler(Looper.getMainLooper()).post(getActivity()::onBackPressed);
    }
    /**
     * Stores the count per book in the bookInfo table, where getQuestionCount reads it.
     */
    public void saveQuestionCount(int questionCount)
    {
        db.setNumberOfQuestions("bookInfo",bookId,questionCount);
    }
    /**
     * Installs one shared listener on the five options, the speaker, the settings icon and the
     * word. It is rebuilt for each question so the closure holds that question's options and
     * entry, and the fifth option maps to position 4.
     */
    public void bindAnswerClicks(final ArrayList<BookEntry> options, final BookEntry entry)
    {
        View.OnClickListener listener=new View.OnClickListener()
        {
            @Override
            public void onClick(View view )
            {
                view.startAnimation(LearningApp.clickFastAnimation);
                switch (view.getId())
                {
                    case R.id.txtAnswer1:
                    {
                        checkAnswer(options, entry, 0);
                        break;
                    }
                    case R.id.txtAnswer2:
                    {
                        checkAnswer(options, entry, 1);
                        break;
                    }
                    case R.id.txtAnswer3:
                    {
                        checkAnswer(options, entry, 2);
                        break;
                    }
                    case R.id.txtAnswer4:
                    {
                        checkAnswer(options, entry, 3);
                        break;
                    }
                    case R.id.txtAnswer5:
                    {
                        checkAnswer(options, entry, 4);
                        break;
                    }
                    case R.id.imgSpeaker:
                    case R.id.txtWord:
                    {
                        view.startAnimation(LearningApp.clickFastAnimation);
                        speak(entry.word);
                        break;
                    }
                    case R.id.imgSettings:
                    {
                        showAnswerSettingDialog();
                        break;
                    }
                }
            }
        };
        answer1Text.setOnClickListener(listener);
        answer2Text.setOnClickListener(listener);
        answer3Text.setOnClickListener(listener);
        answer4Text.setOnClickListener(listener);
        answer5Text.setOnClickListener(listener);
        speakerIcon.setOnClickListener(listener);
        settingsIcon.setOnClickListener(listener);
        wordText.setOnClickListener(listener);
    }
    /**
     * Scores a tap and advances. Only positions 0 to 3 can be right, and only when that option's
     * id equals the entry's id, so the fifth option always counts as wrong. The result is written
     * with today's date before answeredCount moves on.
     */
    public void checkAnswer(ArrayList<BookEntry> options, BookEntry entry, int position)
    {
        boolean correct=false;
        if (position<= 3 && options.get(position).id == entry.id)
        {
            correct=true;
            showCorrectSnackbar();
            // A correct answer on a level-5 word also plays the stars and tries to show the
            // interstitial.
            if (entry.level == 5)
            {
                playStarAnimation(wordText);
                showInterstitial();
            }
        }
        db.updateState(bookId,entry.id, correct,today);
        answeredCount++;
        if (correct)
        {
            showQuestion(answeredCount);
        }
        else
        {
            // The answer dialog's Next button then shows the next question.
            showAnswerDialog(entry);
        }
    }
    public void showQuestion(int answerCount)
    {
        // The options' visibility, label and icon are reset from the saved setting on every
        // question. A manual toggle therefore lasts only for the current question.
        if(showAnswers)
        {
            showAnswerText.setText("\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0627");
            answerOptionsLayout.setVisibility(View.VISIBLE);
            showAnswerIcon.setImageResource(R.drawable.icon_meaning_open);
            showAnswerIcon.setTag("hide");
        }
        else
        {
            showAnswerText.setText("\u0646\u0645\u0627\u06cc\u0634 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0627");
            answerOptionsLayout.setVisibility(View.INVISIBLE);
            showAnswerIcon.setImageResource(R.drawable.icon_meaning_close);
            showAnswerIcon.setTag("show");
        }
        // Inside the list, the question is shown with fresh options and listeners; past its end,
        // the finish state is shown.
        if(answerCount<questionList.size())
        {
            BookEntry entry = questionList.get(answerCount);
            // The book number is the one after the four-character book prefix; for example,
            // "book3" gives 3. Progress shows answerCount out of the list size, so the third of 12
            // questions shows 2/12.
            updateProgress(Integer.parseInt(bookId.substring(4)), questionList.size(),answerCount);
            ArrayList<BookEntry> options = buildOptions(entry);
            bindAnswerClicks(options, entry);
            // Each question speaks its word as it appears.
            speak(entry.word);
        }
        else
        {
            // Finish state: the sound and the dialog play, the back press is posted, and the
            // inputs are cleared and disabled, so no further tap reaches checkAnswer before the
            // fragment leaves.
            LearningApp.instance.playRawSound("card_finish");
            showFinishDialog();
            goBack();
            answer1Text.setText("");
            answer2Text.setText("");
            answer3Text.setText("");
            answer4Text.setText("");
            answer5Text.setText("\u0646\u0645\u06cc\u062f\u0627\u0646\u0645 !");
            wordText.setText("");
            answer1Text.setEnabled(false);
            answer2Text.setEnabled(false);
            answer3Text.setEnabled(false);
            answer4Text.setEnabled(false);
            answer5Text.setEnabled(false);
            wordText.setEnabled(false);
            speakerIcon.setEnabled(false);
        }
    }
    /**
     * Clears exam mode before replacing this fragment, so that on return through the back stack
     * onCreateView loads questions without the picker.
     */
    public void openFragment(Fragment fragment,String title)
    {
        ActivityMain.examMode = false;
        contentFragment = fragment;
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, contentFragment);
        fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Chart opens the statistics screen on the back stack; the question-count item reopens the
        // picker, whose Set reloads the list.
        switch (item.getItemId())
        {
            case R.id.action_chart:
            {
                openFragment(new StatisticsFragment(),"FragmentChart");
                break;
            }
            case R.id.action_numberOfQuestion:
            {
                showNumberPickerDialog();
                break;
            }
            case R.id.action_book_name:
            {
                showGuideDialog();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Kept in its own preferences file (private mode), apart from the answer settings in the
     * default preferences.
     */
    public void loadNpStatus()
    {
        prefs = getActivity().getSharedPreferences("NPSHOWSTATUS", Context.MODE_PRIVATE);
        npShown = prefs.getBoolean("SHOWNP", false);
    }
    /**
     * commit writes the flag before returning, so it is stored before the next loadNpStatus.
     */
    public void saveNpStatus(boolean status)
    {
        prefs = getActivity().getSharedPreferences("NPSHOWSTATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SHOWNP", status);
        editor.commit();
    }
    /**
     * Per-book count from the bookInfo table; it sets the picker's start value and the
     * unscheduled-word limit.
     */
    public int getQuestionCount(String bookId)
    {
        return db.getNumberOfQuestions("bookInfo",bookId);
    }
    /**
     * Falls back to the current field values, "fa" and true at construction, when nothing is
     * stored.
     */
    public void loadAnswerSettings()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        answerLanguage = prefs.getString("ANSWER_SETTINGS",answerLanguage);
        showAnswers = prefs.getBoolean("ANSWER_SHOW",showAnswers);
    }
    /**
     * Saves both settings together; called on every change in the settings dialog and once as it
     * opens.
     */
    public void saveAnswerSettings()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ANSWER_SETTINGS", answerLanguage);
        editor.putBoolean("ANSWER_SHOW",showAnswers);
        editor.commit();
    }
    /**
     * Small popup near the settings icon for the option language and for whether options start
     * visible. Changes apply from the next question, since showQuestion reads showAnswers and
     * buildOptions reads answerLanguage.
     */
    public void showAnswerSettingDialog()
    {
        final Dialog dialog = new Dialog(getContext(),R.style.conditionDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_answer_setting);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Offsets are half the icon's size: an icon at x 600 with width 80 gives x 560.
        windowParams.x = (int) settingsIcon.getX() - settingsIcon.getWidth() / 2;
        windowParams.y = (int) settingsIcon.getY() - settingsIcon.getHeight() / 2;
        // A dim amount of 0 with the dim flag leaves the screen behind undimmed.
        windowParams.dimAmount = 0.00f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(windowParams);
        dialog.getWindow().setAttributes(windowParams);
        TextView txtCondition1 = dialog.findViewById(R.id.txtCondition1);
        TextView txtCondition2 = dialog.findViewById(R.id.txtCondition2);
        LinearLayout lnrMain = dialog.findViewById(R.id.lnrMain);
        LinearLayout lnrOpts = dialog.findViewById(R.id.lnrOpts);
        LinearLayout lnrOpt1 = dialog.findViewById(R.id.lnrOpt1);
        LinearLayout lnrOpt2 = dialog.findViewById(R.id.lnrOpt2);
        CheckBox chkShow = dialog.findViewById(R.id.chkShowAnswer);
        txtCondition1.setTypeface(LearningApp.iranSansBoldFont);
        txtCondition2.setTypeface(LearningApp.iranSansBoldFont);
        txtCondition1.setTextColor(LearningApp.appResources.getColor(R.color.colorPrimary));
        txtCondition2.setTextColor(LearningApp.appResources.getColor(R.color.colorPrimary));
        if(ActivityMain.darkMode)
        {
            lnrMain.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            lnrOpt1.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            lnrOpt2.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            lnrOpts.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            txtCondition1.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtCondition2.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            chkShow.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            txtCondition1.setBackgroundResource(R.drawable.shape_search_bg_dark);
            txtCondition2.setBackgroundResource(R.drawable.shape_search_bg_dark);
        }
        // book4 hides both language choices, leaving only the checkbox.
        if(bookId.equals("book4"))
        {
            txtCondition1.setVisibility(View.GONE);
            txtCondition2.setVisibility(View.GONE);
        }
        chkShow.setChecked(showAnswers);
        // The current language's choice is highlighted with the same drawable and white text.
        if (answerLanguage.equals("fa"))
        {
            int bgResource = LearningApp.appResources.getIdentifier("bg_original_left", "drawable", LearningApp.packageName);
            txtCondition1.setBackgroundResource(bgResource);
            txtCondition1.setTextColor(Color.WHITE);
        }
        else if (answerLanguage.equals("en"))
        {
            int bgResource = LearningApp.appResources.getIdentifier("bg_original_left", "drawable", LearningApp.packageName);
            txtCondition2.setBackgroundResource(bgResource);
            txtCondition2.setTextColor(Color.WHITE);
        }
        chkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
            {
                showAnswers = isChecked;
                saveAnswerSettings();
            }
        });
        View.OnClickListener comboListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(LearningApp.clickFastAnimation);
                switch (v.getId())
                {
                    case R.id.txtCondition1:
                        answerLanguage = "fa";
                        break;
                    case R.id.txtCondition2:
                        answerLanguage = "en";
                        break;
                }
                saveAnswerSettings();
                dialog.dismiss();
            }
        };
        txtCondition1.setOnClickListener(comboListener);
        txtCondition2.setOnClickListener(comboListener);
        // Writes the current values once before showing, even if nothing changes.
        saveAnswerSettings();
        dialog.show();
    }
    /**
     * Colors the answer dialog by word level and by book, using the index order of views set in
     * showAnswerDialog. In light mode only the meaning takes the level's column color, plus a
     * button background at level 3. In dark mode, levels 0 to 5 all give texts 1 to 5, the card
     * and the button dark-mode styling.
     */
    public void applyMeaningStyle(String bookId, final BookEntry entry, final TextView [] views, LinearLayout lnr, Button btn, ImageView imgSpeaker)
    {
        int level = entry.level;
        switch (level)
        {
            case 0:
            {
                if(!ActivityMain.darkMode)
                {
                    views[1].setTextColor(LearningApp.appResources.getColor((R.color.colorColumn0)));
                }
                else
                {
                    btn.setBackgroundResource(R.drawable.shape_search_bg_dark);
                    views[1].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    lnr.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                    views[2].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[3].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[4].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[5].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                break;
            }
            case 1:
            {if(!ActivityMain.darkMode)
                {
                    views[1].setTextColor(LearningApp.appResources.getColor((R.color.colorColumn1)));
                }
                else
                {
                    views[1].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    btn.setBackgroundResource(R.drawable.shape_search_bg_dark);
                    lnr.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                    views[2].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[3].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[4].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[5].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                break;
            }
            case 2:
            {
                if(!ActivityMain.darkMode)
                {
                    views[1].setTextColor(LearningApp.appResources.getColor((R.color.colorColumn2)));
                }
                else
                {
                    views[1].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    btn.setBackgroundResource(R.drawable.shape_search_bg_dark);
                    lnr.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                    views[2].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[3].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[4].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[5].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                break;
            }
            case 3:
            {
                if(!ActivityMain.darkMode)
                {
                    btn.setBackgroundResource(R.drawable.shape_txt_answer_level_3);
                    views[1].setTextColor(LearningApp.appResources.getColor((R.color.colorColumn3)));

                }
                else
                {
                    views[1].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    btn.setBackgroundResource(R.drawable.shape_search_bg_dark);
                    lnr.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                    views[2].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[3].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[4].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[5].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                break;
            }
            case 4:
            {
                if(!ActivityMain.darkMode)
                {
                    views[1].setTextColor(LearningApp.appResources.getColor((R.color.colorColumn4)));
                }
                else
                {
                    views[1].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    btn.setBackgroundResource(R.drawable.shape_search_bg_dark);
                    lnr.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                    views[2].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[3].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[4].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[5].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                break;
            }
            case 5:
            {
                if(!ActivityMain.darkMode)
                {
                    views[1].setTextColor(LearningApp.appResources.getColor((R.color.colorColumn5)));
                }
                else
                {
                    btn.setBackgroundResource(R.drawable.shape_search_bg_dark);
                    lnr.setBackgroundResource(R.drawable.shape_white_rounded_dark);
                    views[1].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[2].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[3].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[4].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                    views[5].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                break;
            }
        }
        // The word and speaker then take the book's colors; book4 gives the word the dark-mode
        // text color in dark mode, and any other id changes nothing here.
        switch (bookId)
        {
            case "book1":
            {
                imgSpeaker.setBackgroundResource(R.drawable.shape_less_circle_dark_1);
                views[0].setTextColor(LearningApp.appResources.getColor(R.color.color_text_book1));
                break;
            }
            case "book2":
            {
                imgSpeaker.setBackgroundResource(R.drawable.shape_less_circle_dark_2);
                views[0].setTextColor(LearningApp.appResources.getColor(R.color.color_text_book2));
                break;
            }
            case "book3":
            {
                imgSpeaker.setBackgroundResource(R.drawable.shape_less_circle_dark_3);
                views[0].setTextColor(LearningApp.appResources.getColor(R.color.color_text_book3));
                break;
            }
            case "book4":
            {
                imgSpeaker.setBackgroundResource(R.drawable.shape_less_circle_dark_4);
                if(ActivityMain.darkMode)
                {
                    views[0].setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
                }
                else
                    views[0].setTextColor(LearningApp.appResources.getColor(R.color.color_text_book4));
                break;
            }
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the speech helper created in onCreate.
        speechHelper.shutdown();
    }
    /**
     * "gone" hides the quiz views while the picker is up and "visible" restores them; any other
     * string does nothing. "visible" shows the options regardless of showAnswers until
     * showQuestion applies that setting.
     */
    public void setQuestionViewsVisibility(String state)
    {
        switch (state)
        {
            case "visible":
            {
                speakerIcon.setVisibility(View.VISIBLE);
                wordText.setVisibility(View.VISIBLE);
                answerOptionsLayout.setVisibility(View.VISIBLE);
                showAnswerLayout.setVisibility(View.VISIBLE);
                settingsIcon.setVisibility(View.VISIBLE);

                break;
            }
            case "gone":
            {
                speakerIcon.setVisibility(View.GONE);
                wordText.setVisibility(View.GONE);
                answerOptionsLayout.setVisibility(View.GONE);
                showAnswerLayout.setVisibility(View.GONE);
                settingsIcon.setVisibility(View.GONE);
                break;
            }
        }
    }
}
