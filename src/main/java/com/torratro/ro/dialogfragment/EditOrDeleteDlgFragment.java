/*
 * Shows a full-screen dialog, titled with a portal name, that lists two choices: Edit at position
 * 0 and Delete at position 1. Callers create it with newInstance, register a SelectList callback
 * through setSelectListener, then show it. Picking a row dismisses the dialog and passes that
 * row's position to the callback. The back row only dismisses and does not call the callback.
 */
package com.torratro.ro.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.adapter.FragmentSelectAdapter;
import com.player.giobox.view.SideMenu;

import java.util.ArrayList;
import java.util.List;

public class EditOrDeleteDlgFragment extends DialogFragment {
    RecyclerView recyclerView;
    FragmentSelectAdapter adapter;
    List<SideMenu> list;
    TextView txt_portal_name;
    ImageView image_back;
    LinearLayout ly_back;
    String portal_name;
    /**
     * Receives the chosen position and must be set before the user picks a row, since the adapter
     * callback calls it directly.
     */
    SelectList selectListener;
    Context context;

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        txt_portal_name = view.findViewById(R.id.txt_portal_name);
        image_back = view.findViewById(R.id.image_back);
        ly_back = view.findViewById(R.id.ly_back);

        // The back row shrinks to 90% when it loses focus and returns to full size when it is
        // focused.
        ly_back.setOnFocusChangeListener((v, b) -> {
            if (b){
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
            }else {
                v.setScaleY(0.9f);
                v.setScaleX(0.9f);
            }
        });
        ly_back.setOnClickListener(v -> {
           dismiss();
        });
    }

    /**
     * Keeps the portal name that onCreateView shows as the dialog title.
     */
    public static EditOrDeleteDlgFragment newInstance(Context context, String portal_name) {
        EditOrDeleteDlgFragment fragment = new EditOrDeleteDlgFragment();
        fragment.context = context;
        fragment.portal_name = portal_name;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container);
        initView(view);
        list = new ArrayList<>();
        // These positions are the values onSelect receives: 0 means Edit and 1 means Delete.
        // Reordering this list changes what the callback value means.
        list.add(new SideMenu("Edit", 0, "edit"));
        list.add(new SideMenu("Delete", 1, "delete"));

        txt_portal_name.setText(portal_name);

        // Ignores the menu item and the flag, dismisses first, then reports the position. It
        // returns null because the adapter's listener type expects a return value.
        adapter = new FragmentSelectAdapter(requireContext(), list, (menu, position, b) -> {
            dismiss();
            selectListener.onSelect(position);
            return null;
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface SelectList {
        void onSelect(int position);
    }
    public void setSelectListener(SelectList selectListener) {
        this.selectListener = selectListener;
    }
}
