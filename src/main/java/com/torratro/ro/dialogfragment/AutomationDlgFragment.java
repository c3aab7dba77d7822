/*
 * Shows a full-screen dialog with two toggle rows that switch automatic updating of channels and
 * of EPG data on or off. onCreateView loads both flags from SharedPreferenceHelper and sets each
 * row's check image to match. onClick flips the tapped flag, saves it at once and redraws its
 * image, so no separate save step is needed. onFocusChange turns a row's label white while it is
 * focused and back to the normal text colour otherwise.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;

public class AutomationDlgFragment extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {
    Button btn_save;
    ImageButton btn_close;
    LinearLayout ly_channels, ly_epg;
    TextView txt_channels, txt_epg;

    ImageView image_channels, image_epg;
    /**
     * In-memory copies of the stored flags. onClick negates these rather than re-reading
     * preferences, so they must be loaded in onCreateView before any click arrives.
     */
    boolean is_epg_update = false, is_channel_update = false;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Registers this fragment as the click and focus listener for both rows; the handlers tell the
     * rows apart by view id.
     */
    private void initView(View view) {
        btn_save = view.findViewById(R.id.btn_save);
        btn_close = view.findViewById(R.id.btn_close);
        ly_channels = view.findViewById(R.id.ly_channels);
        ly_epg = view.findViewById(R.id.ly_epg);
        image_channels = view.findViewById(R.id.image_channels);
        image_epg = view.findViewById(R.id.image_epg);
        txt_channels = view.findViewById(R.id.txt_channels);
        txt_epg = view.findViewById(R.id.txt_epg);

        ly_channels.setOnClickListener(this);
        ly_epg.setOnClickListener(this);
        btn_close.setOnClickListener(v -> dismiss());

        ly_channels.setOnFocusChangeListener(this);
        ly_epg.setOnFocusChangeListener(this);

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
        View view = inflater.inflate(R.layout.fragment_automation, container);
        initView(view);
        // onClick writes through this helper, so clicks depend on onCreateView having created it.
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        is_channel_update = sharedPreferenceHelper.getSharedPreferenceAutoUpdateChannels();
        is_epg_update = sharedPreferenceHelper.getSharedPreferenceAutoUpdateEpg();
        // The check image mirrors the stored flag: true shows image_check and false shows
        // image_uncheck.
        if (is_channel_update){
            image_channels.setImageResource(R.drawable.image_check);
        }else {
            image_channels.setImageResource(R.drawable.image_uncheck);
        }
        if (is_epg_update){
            image_epg.setImageResource(R.drawable.image_check);
        }else {
            image_epg.setImageResource(R.drawable.image_uncheck);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two rows use this listener; any other id falls through with no effect.
        int id = v.getId();
        if (id == R.id.ly_channels) {
            // The flag is toggled and then saved immediately. For example, a stored false becomes
            // true, is written back, and the check image appears.
            is_channel_update = !is_channel_update;
            sharedPreferenceHelper.setSharedPreferenceAutoUpdateChannels(is_channel_update);
            if (is_channel_update){
                image_channels.setImageResource(R.drawable.image_check);
            }else {
                image_channels.setImageResource(R.drawable.image_uncheck);
            }
        } else if (id == R.id.ly_epg) {
            is_epg_update = !is_epg_update;
            sharedPreferenceHelper.setSharedPreferenceAutoUpdateEpg(is_epg_update);
            if (is_epg_update){
                image_epg.setImageResource(R.drawable.image_check);
            }else {
                image_epg.setImageResource(R.drawable.image_uncheck);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Rows are matched by id the same way as in onClick. A focused row's label is white; an
        // unfocused one goes back to R.color.text_color.
        int id = view.getId();
        if (id == R.id.ly_channels) {
            if (hasFocus){
                txt_channels.setTextColor(getContext().getResources().getColor(R.color.white));
            }else {
                txt_channels.setTextColor(getContext().getResources().getColor(R.color.text_color));
            }
        } else if (id == R.id.ly_epg) {
            if (hasFocus){
                txt_epg.setTextColor(getContext().getResources().getColor(R.color.white));
            }else {
                txt_epg.setTextColor(getContext().getResources().getColor(R.color.text_color));
            }
        }
    }
}
