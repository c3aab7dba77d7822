/*
 * Reads the stored 12-hour flag to preselect one of two radio buttons, and on save writes back
 * whether the 12-hour radio is checked. onCreateView creates the SharedPreferenceHelper before
 * calling initView, because both the preselection and the save listener use it.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;

/**
 * Full-screen dialog choosing between the 12-hour and the 24-hour clock.
 */
public class TimeFormatDlgFragment extends DialogFragment {
    ImageButton btn_close;
    Button btn_save;
    RadioButton radio_button_12, radio_button_24;
    SharedPreferenceHelper sharedPreferenceHelper;

    private void initView(View view) {
        btn_close = view.findViewById(R.id.btn_close);
        btn_save = view.findViewById(R.id.btn_save);
        radio_button_12 = view.findViewById(R.id.radio_button_12);
        radio_button_24 = view.findViewById(R.id.radio_button_24);

        btn_close.setOnClickListener(v -> dismiss());
        // Only the 12-hour radio's state is stored. Choosing 24 hours stores false, and closing
        // without saving stores nothing.
        btn_save.setOnClickListener(v -> {
            sharedPreferenceHelper.setSharedPreferenceTimeFormat12(radio_button_12.isChecked());
            dismiss();
        });

        // Shrinks the close button to 90% when it loses focus and restores full size when it gains
        // focus. Until its first focus change, it keeps its layout size.
        btn_close.setOnFocusChangeListener((v, b) -> {
            if (b){
                btn_close.setScaleY(1.0f);
                btn_close.setScaleX(1.0f);
            }else {
                btn_close.setScaleX(0.9f);
                btn_close.setScaleY(0.9f);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, so it is done here
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_format, container);
        // The helper must exist before the stored choice is read below.
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        initView(view);
        // One radio is always preselected from the stored value.
        if (sharedPreferenceHelper.getSharedPreferenceTimeFormat12()){
            radio_button_12.setChecked(true);
        }else{
            radio_button_24.setChecked(true);
        }

        // Focus starts on save, so an immediate confirm keeps the preselected format.
        btn_save.requestFocus();
        return view;
    }
}
