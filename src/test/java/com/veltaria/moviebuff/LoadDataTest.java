package com.veltaria.moviebuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltaria.utils.Constants;
import com.veltaria.utils.LoadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What LoadData.movie returns, which the list pages act on: the total pages, 0 for an empty list,
 * and -1 for a failed page, with its page counter stepped back or its first-page flag set again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadDataTest {

	@Test
	public void movieReturnsTotalPagesZeroOrMinusOneAndStepsAFailedPageBack() {
		MainActivity main = AppRunner.start();
		LoadData load = new LoadData(MainActivity.pref, main);
		assertEquals(3, load.movie(Constants.POPULAR, null, 0, 1, 0, null));
		assertEquals(0, load.movie(Constants.SEARCH_MOVIE, null, 0, 1, 0, "no such film"));

		MainActivity.genrePageCount = 2;
		assertEquals(-1, load.movie(Constants.GENRE, null, 0, 2, 424242, null));
		assertEquals(1, MainActivity.genrePageCount);
		MainActivity.loadGenreMovie = false;
		assertEquals(-1, load.movie(Constants.GENRE, null, 0, 1, 424242, null));
		assertTrue(MainActivity.loadGenreMovie);
	}
}
