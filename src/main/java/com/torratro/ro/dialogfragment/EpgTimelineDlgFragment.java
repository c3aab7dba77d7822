/*
 * Shows a full-screen dialog whose radio group chooses between an "only EPG" option and an "all"
 * option, stored as one boolean preference. onCreateView creates the preference helper, binds the
 * views, then checks the radio button that matches the stored value. Save writes whether the EPG
 * button is checked and dismisses; close dismisses without saving.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;

public class EpgTimelineDlgFragment extends DialogFragment {
    ImageButton btn_close;
    Button btn_save;
    RadioGroup radioGroup;
    RadioButton radio_button_epg, radio_button_all;
    SharedPreferenceHelper sharedPreferenceHelper;
    private void initView(View view) {
        btn_close = view.findViewById(R.id.btn_close);
        btn_save = view.findViewById(R.id.btn_save);
        radioGroup = view.findViewById(R.id.radio_group);
        radio_button_epg = view.findViewById(R.id.radio_button_epg);
        radio_button_all = view.findViewById(R.id.radio_button_all);


        btn_close.setOnClickListener(v -> dismiss());
        btn_save.setOnClickListener(v -> {
            // Stores true only when the EPG button is checked. With the all button checked, or
            // neither, it stores false.
            sharedPreferenceHelper.setSharedPreferenceShowOnlyEpg(radio_button_epg.isChecked());
            dismiss();
        });

        // The close button shrinks to 90% when unfocused and returns to full size when focused.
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
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg_time_line, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        initView(view);
        // Exactly one button is checked from the stored flag, so saving without a change writes
        // the same value back.
        if (sharedPreferenceHelper.getSharedPreferenceShowOnlyEpg()){
            radio_button_epg.setChecked(true);
        }else{
            radio_button_all.setChecked(true);
        }

        // Save starts focused, so the close button keeps its layout scale until it first gains and
        // then loses focus.
        btn_save.requestFocus();
        return view;
    }

}
