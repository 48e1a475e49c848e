// Stand-in for LFilePicker (com.leon.lfilepickerlibrary): only the members the app calls.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder (from the start path, else external storage): ".." goes up, a folder opens, a
 * file is ticked (or, in single mode, returned at once). Done returns the ticked paths.
 */
public class LFilePickerActivity extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MUTILY_MODE = "mutilyMode";
    public static final String EXTRA_CHOOSE_MODE = "chooseMode";
    public static final String EXTRA_NOT_FOUND_FILES = "notFoundFiles";
    public static final String EXTRA_MAX_NUM = "maxNum";
    public static final String EXTRA_START_PATH = "path";
    /** The chosen paths (ArrayList of String). */
    public static final String RESULT_PATHS = "paths";
    /** The same list under the key the app's other pickers use. */
    public static final String RESULT_SELECT = "select_result";

    private final ArrayList<String> selected = new ArrayList<>();
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File current;
    private boolean mutilyMode;
    private boolean chooseMode;
    private int maxNum;
    private String notFoundFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mutilyMode = extras.getBoolean(EXTRA_MUTILY_MODE, true);
        chooseMode = extras.getBoolean(EXTRA_CHOOSE_MODE, true);
        maxNum = extras.getInt(EXTRA_MAX_NUM, 0);
        notFoundFiles = extras.getString(EXTRA_NOT_FOUND_FILES);
        String start = extras.getString(EXTRA_START_PATH);
        String title = extras.getString(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntry(position, (ListView) parent);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        root.addView(done);
        setContentView(root);

        show(start != null ? new File(start) : Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        current = folder;
        entries.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onEntry(int position, ListView list) {
        File file = entries.get(position);
        boolean isParent = position == 0 && current.getParentFile() != null;
        // With chooseMode false, folders are ticked here rather than opened and come back in the
        // paths list; the library's folder mode instead returns the folder being shown as a single
        // "path" extra.
        if (isParent || (file.isDirectory() && chooseMode)) {
            list.clearChoices();
            show(file);
            return;
        }
        String path = file.getAbsolutePath();
        if (!mutilyMode) {
            selected.clear();
            selected.add(path);
            finishWithResult();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (maxNum > 0 && selected.size() >= maxNum) {
            list.setItemChecked(position, false);
            Toast.makeText(this, String.valueOf(maxNum), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
    }

    private void finishWithResult() {
        if (selected.isEmpty()) {
            if (notFoundFiles != null) {
                Toast.makeText(this, notFoundFiles, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_PATHS, selected);
        intent.putStringArrayListExtra(RESULT_SELECT, selected);
        setResult(RESULT_OK, intent);
        finish();
    }
}
