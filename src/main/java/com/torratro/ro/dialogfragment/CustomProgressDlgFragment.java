package com.torratro.ro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.view.CustomProgressDialog;

/**
 * Fragment form of view.CustomProgressDialog: the dialog it shows is a CustomProgressDialog for the
 * playlist being loaded, and setProgress hands the value on to it.
 */
public class CustomProgressDlgFragment extends DialogFragment {
    PlayListModel playListModel;
    CustomProgressDialog customProgressDialog;

    /**
     * The playlist goes into a plain field, so only instances built here carry it.
     */
    public static CustomProgressDlgFragment newInstance(PlayListModel playListModel) {
        CustomProgressDlgFragment fragment = new CustomProgressDlgFragment();
        fragment.playListModel = playListModel;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        customProgressDialog = new CustomProgressDialog(requireContext(), playListModel);
        return customProgressDialog;
    }

    /**
     * The dialog builds its progress view when it is first shown, so values that arrive before
     * that are dropped; the next one is drawn.
     */
    public void setProgress(int progress) {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.setProgress(progress);
        }
    }
}
