/*
 * Asks the user to confirm, then deletes everything under the app's data directory except the lib
 * folder and the external_patch directory. The deletion is a depth-first walk, and any paths it
 * fails to remove are listed in a second dialog. Each dialog button and cancelling the first
 * dialog end the activity with finish().
 */
package com.drarovex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ManageSpaceActivity extends Activity {
	
	/**
	 * Absolute paths whose delete() returned false, in the order the walk reached them.
	 */
	ArrayList<String> _couldNotDelete = new ArrayList<String>();
	/**
	 * File equality is by path, so an entry here matches the File objects that listFiles builds
	 * for the same path. A matched entry is skipped along with its whole subtree.
	 */
	HashSet<File> _ignoreList = new HashSet<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setTitle("Clear data?")
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File dataDir = new File(getApplicationInfo().dataDir);
				// Both exclusions must be in place before rm starts. getDir creates external_patch
				// if it is missing, so it exists afterwards either way.
				_ignoreList.add(new File(dataDir, "lib"));
				_ignoreList.add(getDir("external_patch", MODE_PRIVATE));
				// Passing true keeps the data directory itself while its contents are removed.
				rm(true, dataDir);
				if (_couldNotDelete.size() > 0) {
					showBadFiles(_couldNotDelete);
				} else {
					finish();
				}
			}
		});
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
        builder.show();
    }

	/**
	 * Children are deleted before their parent because File.delete fails on a non-empty directory.
	 * A directory that still holds an ignored entry therefore fails and is recorded.
	 */
	private void rm(boolean skipDeletion, File file) {
		if (!_ignoreList.contains(file)) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				// listFiles() returns null when the directory cannot be read
				if (children != null) {
					for (File c : children) {
						rm(false, c);
					}
				}
			}
			if (!skipDeletion) {
				if (!file.delete()) {
					_couldNotDelete.add(file.getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Lists one failed path per line; pressing OK ends the activity.
	 */
	private void showBadFiles(ArrayList<String> files) {
		StringBuilder message = new StringBuilder();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		for (String f : files) {
			message.append(f);
			message.append('\n');
		}
		builder.setTitle("Could not delete these files");
		builder.setMessage(message.toString());
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int w) {
				finish();
			}
		});
		builder.show();
	}
}
