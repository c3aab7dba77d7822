/*
 * Shows a full-screen dialog from the fragment_check_update layout whose only wired control is a
 * close button that dismisses it and shrinks to 90% while unfocused.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;

public class CheckUpdateDlgFragment extends DialogFragment {
    ImageButton btn_close;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set here, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_update, container);
        btn_close = view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(v -> dismiss());
        // The scale switches between 1.0 when focused and 0.9 when not. The listener runs only on
        // focus changes, so the button starts at its layout size.
        btn_close.setOnFocusChangeListener((v, b) -> {
            if (b){
                btn_close.setScaleY(1.0f);
                btn_close.setScaleX(1.0f);
            }else {
                btn_close.setScaleX(0.9f);
                btn_close.setScaleY(0.9f);
            }
        });
        return view;
    }
}
