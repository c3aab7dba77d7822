/*
 * Shows a full-screen dialog with a custom spinner filled, through SpinnerAdapter, from the
 * item_epg_time_shift string array in resource order, plus a close button that dismisses it.
 */
package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.R;
import com.torratro.ro.adapter.SpinnerAdapter;
import com.torratro.ro.view.CustomSpinner;

import java.util.Arrays;
import java.util.List;

public class EpgTimeShiftDlgFragment extends DialogFragment {
    CustomSpinner spinner;
    SpinnerAdapter adapter;
    Button btn_save;
    ImageButton btn_close;
    List<String> timeShiftList;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg_time_shift, container);
        spinner = view.findViewById(R.id.epg_spinner);
        btn_save = view.findViewById(R.id.btn_save);
        btn_close = view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(v -> dismiss());
        // Arrays.asList returns a fixed-size list backed by the resource array, so the adapter's
        // list cannot grow or shrink.
        timeShiftList = Arrays.asList(getResources().getStringArray(R.array.item_epg_time_shift));
        adapter = new SpinnerAdapter(getContext(), timeShiftList);



        spinner.setAdapter(adapter);
        return view;
    }
}
