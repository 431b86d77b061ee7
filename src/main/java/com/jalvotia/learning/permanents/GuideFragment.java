/*
 * Fills the guide screen: it inflates the guide layout, sets four plain text views and the
 * justified text views from guide string resources, and styles the justified views in one pass.
 * Each of the nine justified views gets LearningApp.iranSansLightFont, a 12 dip text size and line
 * spacing 30. Text color depends on ActivityMain.darkMode, and only dark mode changes the frame
 * background.
 */
package com.jalvotia.learning.permanents;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Keeps references to its views in public fields; all are assigned in onCreateView and are null
 * before it runs.
 */
public class GuideFragment extends Fragment {

    public FrameLayout guideFrame;
    public TextView text1View;
    public TextView text2View;
    public TextView text3View;
    public TextView text4View;

    public JustifiedTextView justifiedText1;
    public JustifiedTextView justifiedText2;
    public JustifiedTextView justifiedText3;
    public JustifiedTextView justifiedText4;
    public JustifiedTextView justifiedText5;
    public JustifiedTextView justifiedText6;
    public JustifiedTextView justifiedText7;
    public JustifiedTextView justifiedText8;
    public JustifiedTextView justifiedText9;


    View rootView;

    /**
     * All lookups happen before any styling, since each styling call goes through the fields
     * assigned here; a view id missing from the layout would leave its field null and fail at the
     * first setter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        guideFrame = rootView.findViewById(R.id.frmMain);
        text1View = rootView.findViewById(R.id.txtText1);
        text2View = rootView.findViewById(R.id.txtText2);
        text3View = rootView.findViewById(R.id.txtText3);
        text4View = rootView.findViewById(R.id.txtText4);

        justifiedText1 = rootView.findViewById(R.id.justifyTxt1);
        justifiedText2 = rootView.findViewById(R.id.justifyTxt2);
        justifiedText3 = rootView.findViewById(R.id.justifyTxt3);
        justifiedText4 = rootView.findViewById(R.id.justifyTxt4);
        justifiedText5 = rootView.findViewById(R.id.justifyTxt5);
        justifiedText6 = rootView.findViewById(R.id.justifyTxt6);
        justifiedText7 = rootView.findViewById(R.id.justifyTxt7);
        justifiedText8 = rootView.findViewById(R.id.justifyTxt8);
        justifiedText9 = rootView.findViewById(R.id.justifyTxt9);

        // Font, size and spacing go through JustifiedTextView's own setters, one call per view, so
        // a new justified view needs a line in each of the three blocks.
        justifiedText1.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText2.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText3.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText4.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText5.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText6.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText7.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText8.setTypeFace(LearningApp.iranSansLightFont);
        justifiedText9.setTypeFace(LearningApp.iranSansLightFont);

        // The size is given in dip units, so 12 scales with screen density rather than being a raw
        // pixel count.
        justifiedText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        justifiedText9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        justifiedText1.setLineSpacing(30);
        justifiedText2.setLineSpacing(30);
        justifiedText3.setLineSpacing(30);
        justifiedText4.setLineSpacing(30);
        justifiedText5.setLineSpacing(30);
        justifiedText6.setLineSpacing(30);
        justifiedText7.setLineSpacing(30);
        justifiedText8.setLineSpacing(30);
        justifiedText9.setLineSpacing(30);


        // The dark branch reads colors through LearningApp.appResources and also swaps the frame
        // to the dark rounded shape; the light branch uses the fragment's getResources and leaves
        // the frame unchanged.
        if (ActivityMain.darkMode) {
            guideFrame.setBackgroundResource(R.drawable.shape_white_rounded_dark);
            justifiedText1.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText2.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText3.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText4.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText5.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText6.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText7.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText8.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            justifiedText9.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));

        } else {
            justifiedText1.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText2.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText3.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText4.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText5.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText6.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText7.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText8.setTextColor(getResources().getColor(R.color.colorTextPrimary));
            justifiedText9.setTextColor(getResources().getColor(R.color.colorTextPrimary));
        }

        // Resource names do not follow the view numbers: text2View shows guide_text3, text3View
        // shows guide_titr5, and the justified views take guide_text2, 4, 6 and 8 through 12, so
        // both sides need checking when editing.
        text1View.setText(getString(R.string.guide_text1));
        text2View.setText(getString(R.string.guide_text3));
        text3View.setText(getString(R.string.guide_titr5));
        text4View.setText(getString(R.string.guide_text7));
        justifiedText1.setText(getString(R.string.guide_text2));
        justifiedText2.setText(getString(R.string.guide_text4));
        justifiedText3.setText(getString(R.string.guide_text6));
        justifiedText4.setText(getString(R.string.guide_text8));
        justifiedText5.setText(getString(R.string.guide_text9));
        justifiedText6.setText(getString(R.string.guide_text10));
        justifiedText7.setText(getString(R.string.guide_text11));
        justifiedText8.setText(getString(R.string.guide_text12));


        return rootView;
    }



}
