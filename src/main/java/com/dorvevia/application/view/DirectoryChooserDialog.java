/*
 * Each folder is shown in its own AlertDialog built by showDirectory. The folder being shown lives
 * only in that dialog's click listeners, so moving to another folder always builds a fresh dialog
 * instead of updating the open one. chooseDirectory picks the start folder and listFolders
 * supplies the sorted sub-folders. askNewFolder always returns to showDirectory, with either the
 * new folder or the one it started from.
 */
package com.dorvevia.application.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.dorvevia.application.Utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick a folder. The list shows the sub-folders of the current folder, with ".."
 * first to go up; tapping one opens it in a new list. OK hands the current folder's path to the
 * listener. When new folders are enabled, "New folder" makes one inside the current folder and
 * opens it.
 */
public class DirectoryChooserDialog {

    private static final String PARENT_DIR = "..";

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    private final Context context;
    private final ChosenDirectoryListener chosenDirectoryListener;
    /**
     * Read in showDirectory each time a list is built, so a change shows on the next list opened.
     */
    private boolean isNewFolderEnabled = true;

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
        this.context = context;
        this.chosenDirectoryListener = chosenDirectoryListener;
    }

    public void setNewFolderEnabled(boolean isNewFolderEnabled) {
        this.isNewFolderEnabled = isNewFolderEnabled;
    }

    /**
     * Opens the chooser at dir. An empty, missing or non-folder path opens the storage root.
     */
    public void chooseDirectory(String dir) {
        // Null and empty paths become null here, so the check below sends them to the storage
        // root.
        File start = dir == null || dir.equals("") ? null : new File(dir);
        // A path that does not exist, or that names a file, fails isDirectory and falls back the
        // same way.
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
        }
        showDirectory(start);
    }

    private void showDirectory(final File current) {
        // Null at the filesystem root, in which case the list has no up entry.
        final File parent = current.getParentFile();
        final List<File> folders = listFolders(current);
        List<String> names = new ArrayList<>();
        if (parent != null) {
            names.add(PARENT_DIR);
        }
        for (File folder : folders) {
            names.add(folder.getName() + "/");
        }
        // Number of entries before the first folder, used to map a tapped position back into
        // folders. For example, with a parent and folders [a, b] the names are [.., a/, b/], so
        // which 2 gives folders.get(2 - 1), which is b.
        final int offset = parent != null ? 1 : 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(current.getPath());
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A position below offset can only be the up entry; any other position opens the
                // matching folder in a new list.
                showDirectory(which < offset ? parent : folders.get(which - offset));
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports the folder this list shows, not an item inside it.
                chosenDirectoryListener.onChosenDir(current.getPath());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        if (isNewFolderEnabled) {
            builder.setNeutralButton("New folder", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The current folder is passed so the prompt can come back to it when it ends.
                    askNewFolder(current);
                }
            });
        }
        builder.show();
    }

    private void askNewFolder(final File current) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("New folder name")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Surrounding spaces are dropped, so a name made only of spaces counts as
                        // empty and fails.
                        String name = input.getText().toString().trim();
                        File folder = new File(current, name);
                        // An existing folder of that name is opened instead of failing. mkdir
                        // makes one level only, so a name containing a separator fails unless the
                        // folders before it already exist.
                        if (!name.equals("") && (folder.isDirectory() || folder.mkdir())) {
                            showDirectory(folder);
                        } else {
                            // After the toast, the list reopens on the folder the prompt was
                            // started from.
                            Utilities.showToast(context, "Failed to create '" + name + "' folder");
                            showDirectory(current);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel returns to the same folder's list instead of leaving the chooser.
                        showDirectory(current);
                    }
                })
                .show();
    }

    /**
     * The sub-folders of dir by name, ignoring case. An unreadable folder lists none.
     */
    private static List<File> listFolders(File dir) {
        List<File> folders = new ArrayList<>();
        // listFiles gives null when the folder cannot be read, which leaves the result empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
        }
        // Case is ignored, so "b", "A", "c" sort as A, b, c.
        Collections.sort(folders, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return folders;
    }
}
