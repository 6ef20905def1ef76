package com.veltaria.moviebuff;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.veltaria.movies.genre.Genre;
import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

/**
 * The README's start command: MainActivity under Robolectric against the TMDB stand-in. Prints
 * each page's title and rows once the first pages have loaded, and saves a screenshot. The normal
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Native graphics set themselves up on the first thread that needs them; that must be this
		// one, not an image loader's, so a bitmap is copied, encoded and decoded here first.
		Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		first.copyPixelsToBuffer(ByteBuffer.allocate(16));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		first.compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()));
		final MainActivity activity = AppRunner.start();
		AppRunner.waitFor("the first pages", new Callable<Boolean>() {
			public Boolean call() {
				return !(MainActivity.loadNewRelease || MainActivity.loadUpcoming || MainActivity.loadPopular
						|| MainActivity.loadTopRated || MainActivity.loadIndia || MainActivity.loadtvtoday
						|| MainActivity.loadtvseven || MainActivity.loadtvpopular || MainActivity.loadtvtoprated)
						&& !MainActivity.newReleaseList.isEmpty() && MainActivity.newReleaseList.get(0).getImagePath() != null;
			}
		});
		Thread.sleep(500);
		AppRunner.idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		PagerAdapter pages = pager.getAdapter();
		for (int i = 0; i < pages.getCount(); i++) {
			System.out.println("== " + pages.getPageTitle(i));
			ListFragment page = AppRunner.page(activity, i);
			ListAdapter rows = page.getListAdapter();
			for (int r = 0; r < rows.getCount(); r++) {
				Object row = rows.getItem(r);
				System.out.println("   " + (row instanceof Genre ? ((Genre) row).getName()
						: ((Results) row).getType() == Constants.MOVIE ? ((Results) row).getOriginal_title() : ((Results) row).getName()));
			}
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File(System.getProperty("screenshot.dir", "target"), "moviebuff-start.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
