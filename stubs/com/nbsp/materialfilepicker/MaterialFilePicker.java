// Stand-in for the MaterialFilePicker library builder: a small working replacement, written for this project; only
// the members the app calls. It collects the options and starts ui.FilePickerActivity for a result; the chosen
// file's absolute path comes back as the "result_file_path" extra with RESULT_OK.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private boolean closeMenu = false;
    private String path;
    private String rootPath;
    private boolean hiddenFiles = false;
    private Pattern filter;
    private boolean filterDirectories = true;
    private String title;
    private int requestCode = 0;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Shows a "Close" item in the picker's options menu. */
    public MaterialFilePicker withCloseMenu(boolean closeMenu) {
        this.closeMenu = closeMenu;
        return this;
    }

    /** Folder the picker opens in. */
    public MaterialFilePicker withPath(String path) {
        this.path = path;
        return this;
    }

    /** Top folder: the user cannot go above it. */
    public MaterialFilePicker withRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    /** Whether names starting with "." are listed. */
    public MaterialFilePicker withHiddenFiles(boolean hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
        return this;
    }

    /** Only files whose name matches the pattern are listed. */
    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    /** Whether folders must match the filter too; when false every folder is listed. */
    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        this.filterDirectories = filterDirectories;
        return this;
    }

    public MaterialFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.ARG_CLOSEABLE, closeMenu);
        intent.putExtra(FilePickerActivity.ARG_CURRENT_PATH, path);
        intent.putExtra(FilePickerActivity.ARG_ROOT_PATH, rootPath);
        intent.putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, hiddenFiles);
        if (filter != null) {
            intent.putExtra(FilePickerActivity.ARG_FILTER, filter.pattern());
            intent.putExtra(FilePickerActivity.ARG_FILTER_FLAGS, filter.flags());
        }
        intent.putExtra(FilePickerActivity.ARG_FILTER_DIRECTORIES, filterDirectories);
        intent.putExtra(FilePickerActivity.ARG_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
