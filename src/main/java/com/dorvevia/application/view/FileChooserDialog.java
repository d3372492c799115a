package com.dorvevia.application.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick a file from storage. The list shows the folders (ending in "/") and files of
 * the current folder, with ".." first to go up; tapping a folder opens it in a new list, tapping a
 * file hands it to the listener and closes the list.
 */
public class FileChooserDialog {

    private static final String PARENT_DIR = "..";

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    private final Activity activity;
    private final FileSelectedListener fileListener;
    private File currentPath;

    public FileChooserDialog(Activity activity, FileSelectedListener fileListener) {
        this.activity = activity;
        this.fileListener = fileListener;
        this.currentPath = Environment.getExternalStorageDirectory();
    }

    public void showDialog() {
        final List<File> entries = listEntries(currentPath);
        final File parent = currentPath.getParentFile();
        List<String> names = new ArrayList<>();
        if (parent != null) {
            names.add(PARENT_DIR);
        }
        for (File file : entries) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        final int offset = parent != null ? 1 : 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(currentPath.getPath());
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File chosen = which < offset ? parent : entries.get(which - offset);
                if (chosen.isDirectory()) {
                    currentPath = chosen;
                    showDialog();
                } else {
                    fileListener.fileSelected(chosen);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Folders first, then files, each by name ignoring case. An unreadable folder lists nothing.
     */
    private static List<File> listEntries(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return new ArrayList<>(Arrays.asList(files));
    }
}
