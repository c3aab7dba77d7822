/*
 * Lists four sort orders in a full-screen dialog, marks the one at the given position as current,
 * and reports the index the user picks through onSelectedItemListener. The position is passed back
 * unchanged, so callers map it to an order by this list's insertion order.
 */
package com.torratro.ro.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.adapter.SortRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveSortDlgFragment extends DialogFragment {
    Context context;
    List<String> sortList;
    RecyclerView recycler_sort;
    SortRecyclerAdapter adapter;
    onSelectedItemListener mListener;
    /**
     * Index of the currently active order, 0 (Default) unless newInstance supplies another.
     */
    int selected_position = 0;

    public static LiveSortDlgFragment newInstance(Context context, int position) {
        LiveSortDlgFragment dialogFragment = new LiveSortDlgFragment();
        dialogFragment.context = context;
        dialogFragment.selected_position = position;
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sort, container);
        recycler_sort = root.findViewById(R.id.recycler_sort);
        // Positions follow insertion order: Default 0, Recently Added 1, A-Z 2, Z-A 3, so picking
        // A-Z reports 2.
        sortList = new ArrayList<>();
        sortList.add("Default");
        sortList.add("Recently Added");
        sortList.add("A-Z");
        sortList.add("Z-A");

        // Only a true flag closes the dialog and reports the pick; the dialog is dismissed first,
        // and mListener must already be set through setOnSelectedItemListener.
        adapter = new SortRecyclerAdapter(context, sortList, selected_position, (item, position, flag) -> {
            if(flag) {
                dismiss();
                mListener.OnSelectedItemPosition(position);
            }
            return null;
        });

        recycler_sort.setAdapter(adapter);
        recycler_sort.setLayoutManager(new LinearLayoutManager(context));

        return root;
    }

    public interface onSelectedItemListener{
        public void OnSelectedItemPosition(int position);
    }

    public void setOnSelectedItemListener(onSelectedItemListener onSelectedItemListener) {
        this.mListener = onSelectedItemListener;
    }
}
