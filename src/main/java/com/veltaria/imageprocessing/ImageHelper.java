package com.veltaria.imageprocessing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.veltaria.movies.cast.Cast;
import com.veltaria.movies.lists.Results;
import com.veltaria.tv.seasons.Episodes;
import com.veltaria.utils.Constants;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Loads the images of list rows and cells. Remote images are fetched off the UI thread from the
 * TMDB image server, saved in the given cache folder under their remote path, and the saved file is
 * recorded on the row item, where the adapters and the detail screens look for it. A bitmap loaded
 * once stays in the helper's memory cache under its key.
 */
public class ImageHelper {

	/**
	 * Each adapter holds one helper, so a row that it draws again finds its bitmap at once.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);

	/**
	 * Shows placeholder until the image is ready. A drawableId other than 0 with no remotePath shows
	 * that drawable. Otherwise the image at size (for example "w342") is downloaded, saved as folder
	 * + remotePath and set on imageView; rowItem (a Results, Cast or Episodes, or null) gets the
	 * saved path. A failed download leaves the placeholder. metrics is not used.
	 */
	public void loadBitmap(final String key, final ImageView imageView, final String remotePath, DisplayMetrics metrics,
	                       final String size, final Object rowItem, Bitmap placeholder, final Activity activity,
	                       int drawableId, final String folder) {
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (drawableId != 0 && remotePath == null) {
			imageView.setImageResource(drawableId);
			return;
		}
		imageView.setImageBitmap(placeholder);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(folder + remotePath);
				try {
					FileUtils.copyURLToFile(new URL(Constants.WEBIMAGEATH + "/" + size + remotePath), file);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key, bitmap);
				setImagePath(rowItem, file.getAbsolutePath());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private static void setImagePath(Object rowItem, String path) {
		if (rowItem instanceof Results) {
			((Results) rowItem).setImagePath(path);
		} else if (rowItem instanceof Cast) {
			((Cast) rowItem).setImagePath(path);
		} else if (rowItem instanceof Episodes) {
			((Episodes) rowItem).setImagePath(path);
		}
	}
}
