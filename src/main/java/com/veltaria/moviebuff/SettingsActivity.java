/*
 * Settings screen with two controls: a button that, after confirmation, deletes cached .jpg images
 * from four storage folders, and a toggle for downloading images on mobile data. The toggle starts
 * from the IMAGE_DOWNLOAD preference, and changes are written back to that preference and to the
 * static MainActivity.downloadOnMobile flag, which Receiver reads. Turning the toggle off takes
 * effect only after the user confirms in a dialog, and cancelling turns it back on. Both dialogs
 * are built lazily through the activity's managed-dialog calls, showDialog and onCreateDialog.
 */
package com.veltaria.moviebuff;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.veltaria.utils.Constants;

import java.io.File;

public class SettingsActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Button clear = null;
	private final int DIALOG_DELETE = 0;
	private final int DIALOG_TOGGLE_DATA = 1;
	private ToggleButton dataButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		clear = (Button) findViewById(R.id.clearButton);
		dataButton = (ToggleButton) findViewById(R.id.toggleclearButton);
		clear.setOnClickListener(this);
		// The saved value is applied before the listener is attached on the next line, so
		// restoring a stored false does not fire onCheckedChanged and open the confirmation
		// dialog. A missing preference defaults to on.
		dataButton.setChecked(MainActivity.pref.getBoolean(
				Constants.IMAGE_DOWNLOAD, true));
		dataButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == clear) {
			showDialog(DIALOG_DELETE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == dataButton) {
			// Switching off only opens the confirmation dialog, and the preference stays true
			// until the dialog's positive button runs. Switching on saves true at once. Cancelling
			// the dialog calls setChecked(true), which re-enters here with isChecked true and
			// takes the else branch.
			if (!isChecked) {
				showDialog(DIALOG_TOGGLE_DATA);
			} else {
				MainActivity.downloadOnMobile = true;
				MainActivity.pref.edit()
						.putBoolean(Constants.IMAGE_DOWNLOAD, true).commit();
			}
		}
	}

	/**
	 * The managed-dialog mechanism calls this the first time each id is shown, then caches the
	 * dialog and reuses it for later showDialog calls with that id. An id other than the two
	 * constants yields null.
	 */
	@Override
	public Dialog onCreateDialog(int dialog) {
		AlertDialog.Builder builder;
		AlertDialog finalDialog = null;
		switch (dialog) {
		case DIALOG_DELETE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.clear_images));
			builder.setIcon(R.drawable.splash);
			builder.setCancelable(true);
			builder.setMessage(R.string.warning_images);
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton(getString(R.string.delete),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Each folder is cleared on its own background thread, so the UI
							// thread does not wait on deletion, and nothing waits for or reports
							// the threads' end. Only direct children are checked, and a file goes
							// when ".jpg" occurs anywhere in its absolute path, so both "x.jpg"
							// and "x.jpg.bak" are deleted.
							new Thread(new Runnable() {
								@Override
								public void run() {
									File moviePath = new File(
											Constants.MOVIEIMAGEPATH);
									File[] allFiles = moviePath.listFiles();
									// The folder may not exist yet
									if (allFiles == null) {
										return;
									}
									for (File file : allFiles) {
										if (file.getAbsolutePath().contains(
												".jpg")) {
											file.delete();
										}
									}
								}
							}).start();
							new Thread(new Runnable() {
								@Override
								public void run() {
									File artistPath = new File(
											Constants.PEOPLEIMAGEPATH);
									File[] allFiles = artistPath.listFiles();
									// listFiles returns null when the folder is missing or is not
									// a directory, and then nothing is deleted.
									if (allFiles == null) {
										return;
									}
									for (File file : allFiles) {
										if (file.getAbsolutePath().contains(
												".jpg")) {
											file.delete();
										}
									}
								}
							}).start();
							new Thread(new Runnable() {
								@Override
								public void run() {
									File tvPath = new File(
											Constants.TVIMAGEPATH);
									File[] allFiles = tvPath.listFiles();
									if (allFiles == null) {
										return;
									}
									for (File file : allFiles) {
										if (file.getAbsolutePath().contains(
												".jpg")) {
											file.delete();
										}
									}
								}
							}).start();
							new Thread(new Runnable() {
								@Override
								public void run() {
									File tvArtistPath = new File(
											Constants.TVPEOPLEIMAGEPATH);
									File[] allFiles = tvArtistPath.listFiles();
									if (allFiles == null) {
										return;
									}
									for (File file : allFiles) {
										if (file.getAbsolutePath().contains(
												".jpg")) {
											file.delete();
										}
									}
								}
							}).start();
						}
					});
			finalDialog = builder.create();
			break;
		case DIALOG_TOGGLE_DATA:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.stop_images));
			builder.setIcon(R.drawable.splash);
			builder.setCancelable(true);
			builder.setMessage(R.string.warning_data);
			builder.setNegativeButton(getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.downloadOnMobile = true;
							dataButton.setChecked(true);
						}
					});
			// Back or a tap outside the dialog cancels it, as the cancel button does.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MainActivity.downloadOnMobile = true;
					dataButton.setChecked(true);
				}
			});
			builder.setPositiveButton(getString(R.string.disable),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// This confirmed path is the only place that stores false. The toggle
							// is already off, because unchecking it is what opened this dialog.
							MainActivity.pref
									.edit()
									.putBoolean(Constants.IMAGE_DOWNLOAD, false)
									.commit();
							MainActivity.downloadOnMobile = false;
						}
					});
			finalDialog = builder.create();
			break;
		}
		return finalDialog;
	}
}
