/*
 * Starts the main screen through AppRunner and checks the images of now-playing rows. The first
 * test polls the static list until the first row has an image path, checks that file exists, and
 * waits for the row's ImageView to hold a bitmap of the expected width. The second empties the
 * image folders, turns downloads off and leaves only the mobile network up, then waits for the
 * list to fill and checks that no row has a path and that no image file was written.
 */
package com.veltaria.moviebuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Row images: downloaded into the cache folder and recorded on the row, or not fetched at all on
 * a mobile network while downloads are off.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

	@Test
	public void aRowImageIsDownloadedSavedAndRecordedOnTheRow() {
		final MainActivity main = AppRunner.start();
		// The row's path is set by work that runs after the list fills, so the test polls for both
		// a non-empty list and a path on row 0.
		AppRunner.waitFor("the first row's image", new Callable<Boolean>() {
			public Boolean call() {
				return !MainActivity.newReleaseList.isEmpty() && MainActivity.newReleaseList.get(0).getImagePath() != null;
			}
		});
		Results first = MainActivity.newReleaseList.get(0);
		assertEquals(Constants.MOVIEIMAGEPATH + "/m1003b.jpg", first.getImagePath());
		assertTrue(new File(first.getImagePath()).isFile());
		final ImageView image = (ImageView) AppRunner.row(AppRunner.page(main, 0), 0).findViewById(R.id.imageView1);
		AppRunner.waitFor("the downloaded image", new Callable<Boolean>() {
			public Boolean call() {
				// The width check passes only once the downloaded file has been decoded into the
				// view.
				return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 46;
			}
		});
	}

	@Test
	public void onAMobileNetworkWithDownloadsOffNothingIsFetched() throws Exception {
		// Emptying the folder that holds the movie image folder removes files left by earlier
		// tests, so the zero-length checks below count only this run's files.
		FileUtils.cleanDirectory(new File(Constants.MOVIEIMAGEPATH).getParentFile());
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.MOVIEBUFF_PREF, 0).edit()
				.putBoolean(Constants.IMAGE_DOWNLOAD, false).commit();
		AppRunner.network(false, true);
		AppRunner.start();
		AppRunner.waitFor("now playing", new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.newReleaseList.size() == 8 && !MainActivity.loadtvtoprated;
			}
		});
		// A second of sleep plus an idle gives any image fetch started after the list filled the
		// time to write a file before the checks run.
		Thread.sleep(1000);
		AppRunner.idle();
		for (Results row : MainActivity.newReleaseList) {
			assertNull(row.getImagePath());
		}
		assertEquals(0, new File(Constants.MOVIEIMAGEPATH).list().length);
		assertEquals(0, new File(Constants.TVIMAGEPATH).list().length);
	}
}
