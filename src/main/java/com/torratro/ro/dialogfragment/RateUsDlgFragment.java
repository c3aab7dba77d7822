/*
 * Shows a two-button rating prompt in a full-screen style, and either button dismisses it.
 * onCreate sets the style; onCreateView inflates the layout, wires the buttons through initView
 * and puts focus on thumbs up.
 */
package com.torratro.ro.dialogfragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;

/**
 * Full-screen "rate us" dialog. Thumbs up opens this app's store page, thumbs down just closes.
 */
public class RateUsDlgFragment extends DialogFragment {
    ImageView ImgThumbUp, ImgThumbDown;

    private void initView(View view) {
        ImgThumbUp = view.findViewById(R.id.ImgThumbUp);
        ImgThumbDown = view.findViewById(R.id.ImgThumbDown);
        // The store page is requested before dismiss, so requireContext in openStorePage runs
        // while the fragment is still attached.
        ImgThumbUp.setOnClickListener(v -> {
            openStorePage();
            dismiss();
        });
        ImgThumbDown.setOnClickListener(v -> dismiss());
    }

    /**
     * A device without a store app has nothing to open the page with; the dialog then just closes.
     */
    private void openStorePage() {
        try {
            // The package name is read from the context at run time, so the link always matches
            // the id the app is installed under.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_us, container);
        initView(view);
        // With focus on thumbs up, the first confirm press chooses it.
        ImgThumbUp.requestFocus();
        return view;
    }
}
