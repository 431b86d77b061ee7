/*
 * Builds the about screen: onCreateView inflates the layout, finds its text and image views, fills
 * the version, contact, email and programmer lines from string resources, and recolours the screen
 * when ActivityMain's static dark-mode flag is set. Tapping the channel image calls
 * openTelegramChannel, which hands a fixed web link to whichever app handles ACTION_VIEW.
 */
package com.jalvotia.learning.permanents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutUsFragment extends Fragment {
    View rootView;
    TextView nameText, versionText, contactText, emailText, programmerText;
    ImageView channelImage;
    FrameLayout mainFrame;

    /**
     * Call this only while the fragment is attached, because startActivity goes through the
     * fragment's host.
     */
    public void openTelegramChannel() {
        Uri uri = Uri.parse("https://telegram.me/sample_channel");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        nameText = rootView.findViewById(R.id.txtName);
        versionText = rootView.findViewById(R.id.txtVersionName);
        contactText = rootView.findViewById(R.id.txtContactUs);
        emailText = rootView.findViewById(R.id.txtEmail);
        programmerText = rootView.findViewById(R.id.txtProgrammer);
        channelImage = rootView.findViewById(R.id.imgChannel);
        mainFrame = rootView.findViewById(R.id.frm_main);
        // The number after the localised label is a fixed literal, so changing the shown version
        // means editing this line.
        versionText.setText(getString(R.string.version) + " 51");
        contactText.setText(getString(R.string.contact_us));
        emailText.setText(getString(R.string.email));
        programmerText.setText(getString(R.string.programmer));
        // The flag is read once, when the view is created, so changing it later does not recolour
        // a screen that is already shown.
        if (ActivityMain.darkMode) {
            mainFrame.setBackgroundColor(LearningApp.appResources.getColor(R.color.bg_color_dark_mode));
            nameText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            programmerText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            contactText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            emailText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
            versionText.setTextColor(LearningApp.appResources.getColor(R.color.text_color_dark_mode));
        }

        channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTelegramChannel();
            }
        });

        return rootView;
    }
}
