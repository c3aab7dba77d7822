/*
 * Checks a parental-control PIN: the stored PIN is read once when the view is created and compared
 * with the typed text each time save is pressed.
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

/**
 * Asks for the stored PIN and reports through OnPinCodeAvailableCheckListener whether the input matched.
 */
public class ParentControlDlgFragment extends DialogFragment {
    /**
     * Empty until onCreateView replaces it with the stored PIN.
     */
    String pinCode="";
    EditText et_pass;
    Button btn_save;
    ImageButton btn_close;
    SharedPreferenceHelper sharedPreferenceHelper;
    OnPinCodeAvailableCheckListener listener;
    public interface OnPinCodeAvailableCheckListener {
        public void onAvailablePinCode(boolean flag);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_parent, container);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        pinCode = sharedPreferenceHelper.getSharedPreferencePinCode();
        et_pass = root.findViewById(R.id.et_password);
        btn_save = root.findViewById(R.id.btn_save);

        btn_close = root.findViewById(R.id.btn_close);
        btn_save.setOnClickListener(view ->{
            // The comparison ignores case and does not trim, so a trailing space makes it fail. On
            // a match the dialog closes before the listener hears true; on a mismatch it stays
            // open, reports false, and the user can try again.
            if(et_pass.getText().toString().equalsIgnoreCase(pinCode)) {
                dismiss();
                listener.onAvailablePinCode(true);
            } else {
                listener.onAvailablePinCode(false);
            }
        });

        btn_close.setOnClickListener(view -> dismiss());

        et_pass.requestFocus();

        return root;
    }

    /**
     * Must be called before save is pressed, since the click handler calls the listener without a
     * null check.
     */
    public void setAvailablePinCode(OnPinCodeAvailableCheckListener listener) {
        this.listener = listener;
    }
}
