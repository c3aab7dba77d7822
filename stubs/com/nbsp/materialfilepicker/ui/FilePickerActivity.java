// Stand-in for the MaterialFilePicker library's picker screen: a small working replacement, written for this
// project; only what the app uses. Built in code (no layout resource): the current folder's path above a list of its
// sub-folders and of the files whose name matches the filter. Tapping a folder opens it; ".." or Back goes up (Back at
// the root cancels); tapping a file returns its absolute path as the "result_file_path" extra with RESULT_OK.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {
    public static final String ARG_CURRENT_PATH = "arg_current_path";
    public static final String ARG_ROOT_PATH = "arg_root_path";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_FILTER_FLAGS = "arg_filter_flags";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String ARG_CLOSEABLE = "arg_closeable";
    public static final String ARG_TITLE = "arg_title";

    public static final String RESULT_FILE_PATH = "result_file_path";

    private static final String PARENT_ENTRY = "..";
    private static final int MENU_CLOSE = 1;

    private File rootDir;
    private File currentDir;
    private Pattern filter;
    private boolean filterDirectories;
    private boolean showHidden;
    private boolean closeable;

    // Files shown in the list, in list order (null for the ".." entry).
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String rootPath = intent.getStringExtra(ARG_ROOT_PATH);
        String startPath = intent.getStringExtra(ARG_CURRENT_PATH);
        rootDir = new File(rootPath != null ? rootPath : "/");
        currentDir = startPath != null ? new File(startPath) : rootDir;
        if (!isInsideRoot(currentDir)) {
            currentDir = rootDir;
        }
        String pattern = intent.getStringExtra(ARG_FILTER);
        filter = pattern != null ? Pattern.compile(pattern, intent.getIntExtra(ARG_FILTER_FLAGS, 0)) : null;
        filterDirectories = intent.getBooleanExtra(ARG_FILTER_DIRECTORIES, true);
        showHidden = intent.getBooleanExtra(ARG_SHOW_HIDDEN, false);
        closeable = intent.getBooleanExtra(ARG_CLOSEABLE, false);
        String title = intent.getStringExtra(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        pathView.setPadding(padding, padding, padding, padding);
        root.addView(pathView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(position));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        showFolder(currentDir);
    }

    private boolean isInsideRoot(File dir) {
        String root = rootDir.getAbsolutePath();
        String path = dir.getAbsolutePath();
        return path.equals(root) || path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
    }

    private boolean isRoot(File dir) {
        return dir.getAbsolutePath().equals(rootDir.getAbsolutePath());
    }

    private boolean isShown(File file) {
        if (!showHidden && file.getName().startsWith(".")) {
            return false;
        }
        if (filter == null || (file.isDirectory() && !filterDirectories)) {
            return true;
        }
        return filter.matcher(file.getName()).matches();
    }

    private void showFolder(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());

        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!isShown(child)) {
                    continue;
                }
                if (child.isDirectory()) {
                    folders.add(child);
                } else {
                    files.add(child);
                }
            }
        }
        // Folders first, then files, each by name ignoring case.
        Comparator<File> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        Collections.sort(folders, byName);
        Collections.sort(files, byName);

        entries.clear();
        List<String> labels = new ArrayList<>();
        if (!isRoot(dir)) {
            entries.add(null);
            labels.add(PARENT_ENTRY);
        }
        for (File folder : folders) {
            entries.add(folder);
            labels.add(folder.getName() + File.separator);
        }
        for (File file : files) {
            entries.add(file);
            labels.add(file.getName());
        }
        listAdapter.clear();
        listAdapter.addAll(labels);
        listAdapter.notifyDataSetChanged();
    }

    private void onEntryClicked(int position) {
        File entry = entries.get(position);
        if (entry == null) {
            goUp();
        } else if (entry.isDirectory()) {
            showFolder(entry);
        } else {
            Intent data = new Intent();
            data.putExtra(RESULT_FILE_PATH, entry.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void goUp() {
        File parent = currentDir.getParentFile();
        showFolder(parent != null && isInsideRoot(parent) ? parent : rootDir);
    }

    @Override
    public void onBackPressed() {
        if (isRoot(currentDir)) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            goUp();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (closeable) {
            menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, "Close");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
