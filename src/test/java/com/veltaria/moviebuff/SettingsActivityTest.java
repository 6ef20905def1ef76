/*
 * Reaches the settings screen from the main screen's menu and checks each confirmation through
 * Robolectric's latest alert dialog. Files written into the four image folders show that a
 * confirmed clear removes the .jpg files only. Clicking the download toggle with each dialog
 * outcome shows that only the positive button changes the toggle, MainActivity.downloadOnMobile
 * and the saved preference.
 */
package com.veltaria.moviebuff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ToggleButton;

import com.veltaria.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The settings screen, opened from the main menu: clearing the cached images and turning image
 * downloads off, each asked first.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The four folders that a first start creates and that clearing works on.
	 */
	private static final String[] FOLDERS = {Constants.MOVIEIMAGEPATH, Constants.TVIMAGEPATH,
			Constants.PEOPLEIMAGEPATH, Constants.TVPEOPLEIMAGEPATH};

	private static SettingsActivity open() {
		MainActivity main = AppRunner.start();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		return AppRunner.follow(main, SettingsActivity.class);
	}

	@Test
	public void clearImagesAsksThenDeletesTheJpgFilesOfTheFourFolders() throws IOException {
		SettingsActivity settings = open();
		for (String folder : FOLDERS) {
			// createNewFile returns false for a file that already exists, so these assertions need
			// the folders free of these names when the test starts.
			assertTrue(new File(folder, "cached.jpg").createNewFile());
			assertTrue(new File(folder, "notes.txt").createNewFile());
		}
		settings.findViewById(R.id.clearButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The file is still present while the dialog is only showing, because deletion waits for
		// the positive button.
		assertTrue(new File(Constants.MOVIEIMAGEPATH, "cached.jpg").exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test polls for the files to go rather than checking once right after the click.
		AppRunner.waitFor("the images to go", new Callable<Boolean>() {
			public Boolean call() {
				for (String folder : FOLDERS) {
					if (new File(folder, "cached.jpg").exists()) {
						return false;
					}
				}
				return true;
			}
		});
		for (String folder : FOLDERS) {
			assertTrue(new File(folder, "notes.txt").exists());
		}
	}

	@Test
	public void turningDownloadsOffAsksAndSavesOnlyWhenConfirmed() {
		SettingsActivity settings = open();
		SharedPreferences pref = settings.getSharedPreferences(Constants.MOVIEBUFF_PREF, 0);
		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.toggleclearButton);
		assertTrue(toggle.isChecked());

		toggle.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();
		assertTrue(toggle.isChecked());
		assertTrue(MainActivity.downloadOnMobile);
		assertTrue(pref.getBoolean(Constants.IMAGE_DOWNLOAD, true));

		toggle.performClick();
		// Dismissing the dialog with back counts as a refusal, the same as the negative button.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		AppRunner.idle();
		assertTrue(toggle.isChecked());
		assertTrue(MainActivity.downloadOnMobile);

		toggle.performClick();
		// Before confirming, the preference still holds true, because only the positive button
		// writes it.
		assertTrue(pref.getBoolean(Constants.IMAGE_DOWNLOAD, true));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertFalse(toggle.isChecked());
		assertFalse(MainActivity.downloadOnMobile);
		assertFalse(pref.getBoolean(Constants.IMAGE_DOWNLOAD, true));
	}
}
