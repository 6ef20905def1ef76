/*
 * Drives the start screen through AppRunner and reads its results mostly from MainActivity's
 * static lists, which background loads fill, so each check first waits for a list to reach its row
 * count. Pages of the screen's pager are reached by position: 0 is now playing, 2 popular, 4 the
 * genres, 10 search. Each test starts the app afresh; the no-network test sets the shadow networks
 * before the start so that the first load fails.
 */
package com.veltaria.moviebuff;

import static com.veltaria.moviebuff.AppRunner.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;
import com.veltaria.utils.DeveloperKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start screen: first run, the movie and TV lists with paging, genres, Indian movies, search and
 * the error panel, each as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Collects original titles in list order, so that a whole list can be compared as one string.
	 */
	private static List<String> titles(List<Results> list) {
		List<String> out = new ArrayList<String>();
		for (Results r : list) {
			out.add(r.getOriginal_title());
		}
		return out;
	}

	@Test
	public void firstRunStoresTheKeyAndMakesTheImageFolders() {
		MainActivity activity = AppRunner.start();
		SharedPreferences pref = activity.getSharedPreferences(Constants.MOVIEBUFF_PREF, 0);
		assertEquals(DeveloperKey.DEVELOPER_KEY, pref.getString(Constants.API_TMDB, null));
		// A first start marks the mobile network as present and turns downloads on mobile on.
		assertTrue(pref.getBoolean(Constants.MOBILE_PRESENT, false));
		assertFalse(pref.getBoolean(Constants.FIRST_RUN, true));
		assertTrue(MainActivity.downloadOnMobile);
		for (String folder : new String[] {Constants.MOVIEIMAGEPATH, Constants.TVIMAGEPATH, Constants.PEOPLEIMAGEPATH,
				Constants.TVPEOPLEIMAGEPATH}) {
			assertTrue(folder, new File(folder).isDirectory());
		}
	}

	@Test
	public void movieListsShowTheirFirstPageAndTheNextOnScroll() {
		MainActivity activity = AppRunner.start();
		// Each list has its own load, so the test waits on all four before reading any of them.
		waitForRows(MainActivity.newReleaseList, 8);
		waitForRows(MainActivity.upcomingList, 5);
		waitForRows(MainActivity.topRatedList, 8);
		waitForRows(MainActivity.popularList, 8);
		assertEquals("Salt and Thunder", MainActivity.popularList.get(0).getTitle());
		assertEquals("Small Hours", MainActivity.topRatedList.get(0).getTitle());
		TextView title = (TextView) AppRunner.row(AppRunner.page(activity, 1), 0).findViewById(R.id.movieTitle);
		assertEquals("Wolves at the Gate", title.getText().toString());

		// popular has 20 movies in pages of 8: scrolling to the end brings page 2, then page 3
		ListView list = AppRunner.page(activity, 2).getListView();
		// Selecting the last loaded row loads the next page: 8 rows, selecting index 7, become 16
		// rows and page count 2; selecting index 15 then brings 20 rows.
		list.setSelection(7);
		waitForRows(MainActivity.popularList, 16);
		assertEquals(2, MainActivity.popularPageCount);
		list.setSelection(15);
		waitForRows(MainActivity.popularList, 20);
		// Popular has 20 movies, so page 3 holds only 4 and is the last; selecting row 19 loads
		// nothing more and the count stays at 3.
		list.setSelection(19);
		AppRunner.idle();
		assertEquals(3, MainActivity.popularPageCount);
		assertEquals("The Velvet Ledger", MainActivity.popularList.get(19).getTitle());
	}

	@Test
	public void genresListTheirDrawablesAndATapListsTheGenresMovies() {
		MainActivity activity = AppRunner.start();
		MainActivity.MovieListFragment genres = AppRunner.page(activity, 4);
		View action = AppRunner.row(genres, 0);
		assertEquals("Action", ((TextView) action.findViewById(R.id.name)).getText().toString());
		AppRunner.idle();
		ImageView image = (ImageView) action.findViewById(R.id.personImage);
		// The drawable is matched by the resource id it was created from, which the Robolectric
		// shadow records.
		assertEquals(R.drawable.genre_action, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The view passed is the Action row's, yet the results are Science Fiction ones, so the
		// screen picks the genre by the position and id of 14.
		genres.getListView().performItemClick(action, 14, 14); // Science Fiction
		waitForRows(MainActivity.genresResult, 3);
		assertEquals(titles(MainActivity.genresResult).toString(), "[A Quiet Orbit, Copper Moon, Bright Static]");
		// Back from the genre results restores the 19 genres on the page instead of closing the
		// screen.
		activity.onBackPressed();
		assertEquals(19, genres.getListAdapter().getCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void indianMoviesAreThoseCertifiedUpToUA() {
		AppRunner.start();
		waitForRows(MainActivity.indiaResult, 8);
		assertEquals("The Glass Harbor", MainActivity.indiaResult.get(0).getTitle());
		// Salt and Thunder heads the popular list, so its absence here shows that the
		// certification filter removes it.
		assertFalse(titles(MainActivity.indiaResult).contains("Salt and Thunder")); // rated A
	}

	@Test
	public void tvListsShowShowNames() {
		MainActivity activity = AppRunner.start();
		waitForRows(MainActivity.tvtodayResult, 5);
		waitForRows(MainActivity.tvsevenResult, 8);
		waitForRows(MainActivity.tvpopularResult, 8);
		waitForRows(MainActivity.tvtopratedResult, 8);
		assertEquals("Parlour Games", MainActivity.tvtopratedResult.get(0).getName());
		TextView title = (TextView) AppRunner.row(AppRunner.page(activity, 6), 0).findViewById(R.id.movieTitle);
		assertEquals("The Clockmakers", title.getText().toString());
	}

	@Test
	public void searchFindsMoviesOrShowsAndRefusesAnEmptyQuery() {
		MainActivity activity = AppRunner.start();
		MainActivity.MovieListFragment search = AppRunner.page(activity, 10);
		View page = search.getView();
		Button go = (Button) page.findViewById(R.id.search_button);
		go.performClick();
		// An empty query only raises a toast and leaves the search adapter with no rows.
		assertEquals(activity.getString(R.string.empty_query), ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainActivity.searchAdapter.getCount());

		((EditText) page.findViewById(R.id.search_query)).setText("the or");
		go.performClick();
		waitForRows(MainActivity.searchResult, 1);
		assertEquals("The Orchard Thief", MainActivity.searchResult.get(0).getTitle());

		((RadioButton) page.findViewById(R.id.search_tv)).setChecked(true);
		((EditText) page.findViewById(R.id.search_query)).setText("harbor");
		go.performClick();
		waitForRows(MainActivity.searchResult, 1);
		TextView title = (TextView) AppRunner.row(search, 0).findViewById(R.id.movieTitle);
		assertEquals("Harbor Lights", title.getText().toString());
	}

	@Test
	public void withNoNetworkAListShowsItsPanelAndATapRetries() {
		// Both networks are off before the start, so the first now-playing load fails and shows
		// the panel instead of rows.
		AppRunner.network(false, false);
		MainActivity activity = AppRunner.start();
		final MainActivity.MovieListFragment nowPlaying = AppRunner.page(activity, 0);
		final View panel = nowPlaying.getView().findViewById(R.id.error_movieList);
		AppRunner.waitFor("the error panel", new Callable<Boolean>() {
			public Boolean call() {
				return panel.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(activity.getString(R.string.no_internet),
				((TextView) panel.findViewById(R.id.error_message)).getText().toString());
		assertTrue(MainActivity.newReleaseList.isEmpty());

		// Wi-Fi is back before the tap, so the retry's load succeeds and the list replaces the
		// panel.
		AppRunner.network(true, false);
		panel.performClick();
		waitForRows(MainActivity.newReleaseList, 8);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, nowPlaying.getListView().getVisibility());
	}
}
