/*
 * Sets a new parental-control PIN from two matching entries and stores it through
 * SharedPreferenceHelper, closing the dialog only after a successful save. onCreateView creates
 * the helper before initView wires the buttons, so it is set by the time savePinCode runs.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;

public class ParentPasswordDlgFragment extends DialogFragment {

    ImageButton btn_close;
    Button btn_save;
    EditText et_password, et_confirm_password;
    SharedPreferenceHelper sharedPreferenceHelper;
    private void initView(View view) {
        btn_close = view.findViewById(R.id.btn_close);
        btn_save = view.findViewById(R.id.btn_save);
        et_password = view.findViewById(R.id.et_password);
        et_confirm_password = view.findViewById(R.id.et_confirm_password);
        btn_close.setOnClickListener(v -> dismiss());
        btn_save.setOnClickListener(v -> savePinCode());
        // Shrinks the close button to 90% when unfocused and restores full size when focused.
        btn_close.setOnFocusChangeListener((v, b) -> {
            if(b) {
                btn_close.setScaleY(1.0f);
                btn_close.setScaleX(1.0f);
            } else {
                btn_close.setScaleX(0.9f);
                btn_close.setScaleY(0.9f);
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure, which marks that field with an error and
     * keeps the dialog open: empty new PIN, then empty confirmation, then mismatch. The match is
     * exact and case-sensitive with no trimming, so "12 " and "12" differ, unlike the
     * case-insensitive check in ParentControlDlgFragment.
     */
    private void savePinCode() {
        if(et_password.getText().toString().isEmpty()) {
            et_password.setError("Empty New Password!");
            return;
        }
        if(et_confirm_password.getText().toString().isEmpty()) {
            et_confirm_password.setError("Empty Confirm Password!");
            return;
        }
        if(!et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
            et_confirm_password.setError("No matched!");
            return;
        }
        sharedPreferenceHelper.setSharedPreferencePinCode(et_password.getText().toString());
        dismiss();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root = inflater.inflate(R.layout.fragment_parent_password, container);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        initView(root);
        btn_save.requestFocus();
        return root;
    }
}
