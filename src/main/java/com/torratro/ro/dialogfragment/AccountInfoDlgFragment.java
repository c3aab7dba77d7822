/*
 * Shows a full-screen dialog summarising the current account. onCreateView inflates the layout,
 * binds the views through initView, then branches on the login mode stored in
 * SharedPreferenceHelper. For a stalker login it shows the saved MAC address, the expiry of the
 * last stored playlist and a fixed "Active" status. For any other non-M3U login it shows the saved
 * login model's username, formatted expiry and status. In M3U mode the text fields keep whatever
 * the layout gives them.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.LoginModel;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.utils.Utils;

public class AccountInfoDlgFragment extends DialogFragment {
    TextView txt_user_info, txt_account_status, txt_expire_date, txt_trial, txt_active_connections,
            txt_created_at, txt_max_connections;
    ImageButton btn_close;
    Button btn_save;
    LoginModel loginModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    PlayListModel playListModel;

    /**
     * Must run before any setText call in onCreateView, because it fills every widget field by id.
     * It also wires the close button to dismiss the dialog.
     */
    private void initView(View view) {
        txt_user_info = view.findViewById(R.id.txt_user_info);
        txt_account_status = view.findViewById(R.id.txt_account_status);
        txt_expire_date = view.findViewById(R.id.txt_expire_date);
        txt_trial = view.findViewById(R.id.txt_trial);
        txt_active_connections = view.findViewById(R.id.txt_active_connections);
        txt_created_at = view.findViewById(R.id.txt_created_at);
        txt_max_connections = view.findViewById(R.id.txt_max_connections);
        btn_save = view.findViewById(R.id.btn_save);
        btn_close = view.findViewById(R.id.btn_close);

        btn_close.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called here
        // rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container);

        initView(view);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        // The stalker flag is tested first, so if both the stalker and M3U flags are set, the
        // stalker branch wins.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            // Takes the most recently stored playlist from RealmController; its expiry string is
            // shown unchanged.
            playListModel = RealmController.with().getLastPlayListModel();
            txt_user_info.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
            txt_expire_date.setText(playListModel.getExpire_date());
            txt_account_status.setText("Active");
        } else if (!sharedPreferenceHelper.getSharedPreferenceIsM3U()) {
            loginModel = sharedPreferenceHelper.getSharedPreferenceLoginModel();
            txt_user_info.setText(loginModel.getUsername());
            // The login model's exp_date goes through Utils.getDate to become day/month/year text,
            // unlike the stalker branch, which shows the playlist's string as stored.
            txt_expire_date.setText(Utils.getDate("dd/MM/yyyy", loginModel.getExp_date()));
            txt_account_status.setText(loginModel.getStatus());
        }

        // Gives a visible focus cue: the close button shrinks to 90% when it loses focus and
        // returns to full size when it gains focus.
        btn_close.setOnFocusChangeListener((v, b) -> {
            if (b){
                btn_close.setScaleY(1.0f);
                btn_close.setScaleX(1.0f);
            }else {
                btn_close.setScaleX(0.9f);
                btn_close.setScaleY(0.9f);
            }
        });
        // The save button takes initial focus. The scale listener fires only on focus changes, so
        // the close button keeps its layout size until it first gains and then loses focus.
        btn_save.requestFocus();

        return view;
    }
}
