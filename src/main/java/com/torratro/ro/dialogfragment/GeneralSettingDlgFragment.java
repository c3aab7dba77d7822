/*
 * Shows a full-screen settings dialog that edits a user-agent string and a list of general setting
 * entries, both read from and written back through SharedPreferenceHelper. onCreateView inflates
 * the layout, wires the buttons through initView, then loads the stored values into the text field
 * and a RecyclerView adapter. The user agent is saved only when the save button is pressed, while
 * the list is saved each time the adapter reports a change with a true flag.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.adapter.GeneralSettingRecyclerAdapter;
import com.torratro.ro.apps.GeneralSettingMenu;
import com.torratro.ro.helper.SharedPreferenceHelper;

import java.util.List;

public class GeneralSettingDlgFragment extends DialogFragment {

    EditText et_agent;
    Button btn_save;
    RecyclerView recycler_setting;
    GeneralSettingRecyclerAdapter adapter;
    ImageButton btn_close;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<GeneralSettingMenu> generalModels;

    private void initView(View view) {
        recycler_setting = view.findViewById(R.id.recycler_settings);
        et_agent = view.findViewById(R.id.et_arent);
        btn_save = view.findViewById(R.id.btn_save);
        btn_close = view.findViewById(R.id.btn_close);

        btn_close.setOnClickListener(v -> dismiss());
        // The helper is created in onCreateView after initView runs; this lambda reads the field
        // only when clicked, by which point it is set. The text is trimmed before saving, so an
        // entry of only spaces is stored as an empty string.
        btn_save.setOnClickListener(v -> {
            sharedPreferenceHelper.setSharedPreferenceUserAgent(et_agent.getText().toString().trim());
            dismiss();
        });

        // The close button shrinks to 90% size while unfocused and returns to full size on focus,
        // which makes the focused control stand out.
        btn_close.setOnFocusChangeListener((v, b) -> {
            if(b) {
                btn_close.setScaleX(1.0f);
                btn_close.setScaleY(1.0f);
            } else {
                btn_close.setScaleX(0.9f);
                btn_close.setScaleY(0.9f);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root = inflater.inflate(R.layout.fragment_general_setting, container);

        initView(root);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        generalModels = sharedPreferenceHelper.getSharedPreferenceGeneralSettingModels();
        et_agent.setText(sharedPreferenceHelper.getSharedPreferenceUserAgent());
        // Writes the whole generalModels list, the same list object handed to the adapter, so
        // whatever it holds at that moment is persisted; a false flag saves nothing.
        adapter = new GeneralSettingRecyclerAdapter(getContext(), generalModels, (position, flag) -> {
            if(flag) {
                sharedPreferenceHelper.setSharedPreferenceGeneralSettingModels(generalModels);
            }
            return null;
        });

        recycler_setting.setAdapter(adapter);
        recycler_setting.setLayoutManager(new LinearLayoutManager(getContext()));
        btn_save.requestFocus();
        return root;
    }
}
