/*
 * Presents two options in a full-screen dialog, one to toggle whether channel names are hidden and
 * one to open sorting, and hands the choice to an OnButtonsClickListener. newInstance stores the
 * context and current hide state, onCreateView labels the toggle from that state, and each click
 * dismisses the dialog before calling the listener. Focus listeners enlarge the focused option and
 * tint it yellow, and shrink the other and set it back to text_color. setOnButtonsClickListener
 * must be called before either option is clicked, since the click handlers call mListener
 * directly.
 */
package com.torratro.ro.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;

public class HideSortDlgFragment extends DialogFragment {

    LinearLayout ly_hide, ly_sort;
    TextView txt_sort, txt_hide_channel;
    ImageView image_hide, image_sort;
    OnButtonsClickListener mListener;
    Context context;
    /**
     * Current hide state: true means names are hidden now, so the toggle is labelled to show them.
     */
    boolean is_hide = false;

    /**
     * The dialog must be built here rather than with the bare constructor, because the focus
     * listeners read colors through the stored context.
     */
    public static HideSortDlgFragment newInstance(Context context, boolean is_hide) {

        HideSortDlgFragment dialogFragment = new HideSortDlgFragment();
        dialogFragment.context = context;
        dialogFragment.is_hide = is_hide;
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root = inflater.inflate(R.layout.fragment_hide_sort, container);

        ly_hide = root.findViewById(R.id.ly_hide);
        ly_sort = root.findViewById(R.id.ly_sort);
        txt_sort = root.findViewById(R.id.txt_sort);
        txt_hide_channel = root.findViewById(R.id.txt_hide_channel);

        image_hide = root.findViewById(R.id.image_hide);
        image_sort = root.findViewById(R.id.image_sort);

        if (is_hide) {
            txt_hide_channel.setText(getString(R.string.show_channel_name));
        } else {
            txt_hide_channel.setText(getString(R.string.hide_channel_name));
        }

        ly_hide.setOnClickListener(view -> {
            dismiss();
            // Passes the opposite of the current state, so with is_hide true the listener receives
            // false, asking to show names again.
            mListener.OnHideShowButtonClick(!is_hide);
        });

        ly_sort.setOnClickListener(view -> {
            dismiss();
            mListener.OnSortButtonClick();
        });

        ly_hide.setOnFocusChangeListener((view, b) -> {
            if(b) {
                ly_hide.setScaleX(1.0f);
                ly_hide.setScaleY(1.0f);
                txt_hide_channel.setTextColor(context.getResources().getColor(R.color.yellow));
                image_hide.setColorFilter(context.getResources().getColor(R.color.yellow));
            } else {
                ly_hide.setScaleX(0.9f);
                ly_hide.setScaleY(0.9f);
                txt_hide_channel.setTextColor(context.getResources().getColor(R.color.text_color));
                image_hide.setColorFilter(context.getResources().getColor(R.color.text_color));
            }
        });

        ly_sort.setOnFocusChangeListener((view, b) -> {
            if(b) {
                ly_sort.setScaleX(1.0f);
                ly_sort.setScaleY(1.0f);
                txt_sort.setTextColor(context.getResources().getColor(R.color.yellow));
                image_sort.setColorFilter(context.getResources().getColor(R.color.yellow));
            } else {
                ly_sort.setScaleX(0.9f);
                ly_sort.setScaleY(0.9f);
                txt_sort.setTextColor(context.getResources().getColor(R.color.text_color));
                image_sort.setColorFilter(context.getResources().getColor(R.color.text_color));
            }
        });

        // Keep focus from leaving the two options at the top and bottom
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {

            // Only key-down events are checked; returning true consumes UP on the top option and
            // DOWN on the bottom one, while false leaves every other key to the dialog's normal
            // handling.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if(ly_hide.hasFocus()) return true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if(ly_sort.hasFocus()) return true;
                        break;
                }
            }
            return false;
        });

        // Giving the hide option initial focus also fires its focus listener, so it opens
        // highlighted.
        ly_hide.requestFocus();
        return root;
    }

    public interface OnButtonsClickListener {
        public void OnHideShowButtonClick(boolean isHide);
        public void OnSortButtonClick();
    }

    public void setOnButtonsClickListener(OnButtonsClickListener mListener) {
        this.mListener = mListener;
    }
}
