/*
 * Opens the movie screen the way a user does, by tapping a now-playing row and following the
 * started intent through AppRunner, then checks what its pages show. Details are read from
 * MovieActivity's static root view, while cast, similar and review rows come from its static lists
 * and the trailer ids from the player's text. Turning the network off between the tap and the
 * screen's start makes the similar page fail, and a built intent with an id the server lacks makes
 * the detail load fail.
 */
package com.veltaria.moviebuff;

import static com.veltaria.moviebuff.AppRunner.text;
import static com.veltaria.moviebuff.AppRunner.waitForRows;
import static com.veltaria.moviebuff.AppRunner.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The movie screen, opened from a row of the main screen: details, trailer player, cast, similar
 * movies and reviews; and its error panel for a movie that the server does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

	/** Opens The Glass Harbor (third in now playing) as a user does, once its image has arrived. */
	static MovieActivity openGlassHarbor() {
		return AppRunner.follow(tapGlassHarbor(), MovieActivity.class);
	}

	/**
	 * Returns the main screen rather than the movie screen, so that a caller can change the
	 * network after the tap and before the started screen is built.
	 */
	static MainActivity tapGlassHarbor() {
		MainActivity main = AppRunner.start();
		AppRunner.waitFor("now playing", new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.newReleaseList.size() == 8 && MainActivity.newReleaseList.get(2).getImagePath() != null;
			}
		});
		AppRunner.row(AppRunner.page(main, 0), 2).performClick();
		return main;
	}

	@Test
	public void showsDetailsTrailersCastSimilarMoviesAndReviews() {
		MovieActivity activity = openGlassHarbor();
		View details = MovieActivity.rootView;
		// The test waits on the revenue text and then reads the other detail fields directly, so
		// they must all be set by the time revenue shows.
		waitForText(details, R.id.revenue, "4200000$");
		assertEquals("The Glass Harbor", text(details, R.id.title));
		assertEquals("2026-01-03", text(details, R.id.release));
		assertEquals("Action | Adventure", text(details, R.id.genre));
		assertEquals("Northlight Pictures\n", text(details, R.id.company));
		assertEquals("India\nFrance\n", text(details, R.id.country));
		assertEquals("1500000$", text(details, R.id.budget));
		assertEquals("5.1", text(details, R.id.rating));
		assertEquals("Every story in The Glass Harbor has two endings.", text(details, R.id.tagline));
		assertEquals("http://example.org/movies/1001", text(details, R.id.homePage));

		AppRunner.waitForTrailers(activity, "tr1001A\ntr1001B");

		waitForRows(MovieActivity.castList, 3);
		// The cast cell is built straight from the adapter with no parent, which lets the test
		// read its name and role without the grid laying it out.
		View cell = MovieActivity.castAdapter.getView(0, null, null);
		assertEquals("Mara Delacroix", text(cell, R.id.name));
		assertEquals("As : Role 1 of The Glass Harbor", text(cell, R.id.character));

		waitForRows(MovieActivity.similarList, 2);
		assertEquals("Salt and Thunder", MovieActivity.similarList.get(0).getTitle());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Page 3 of the pager is the reviews page, as its title shows.
		assertEquals("REVIEWS", pager.getAdapter().getPageTitle(3));
		ListFragment reviews = AppRunner.page(activity, 3);
		waitForRows(MovieActivity.reviewList, 2);
		View first = AppRunner.row(reviews, 0);
		assertEquals("cinephile42", text(first, R.id.author));
		assertEquals("A slow burn that pays off in the last reel.", text(first, R.id.review));
		assertEquals("harbor_fan", text(AppRunner.row(reviews, 1), R.id.author));
	}

	@Test
	public void aRetryOnTheSimilarPageShowsTheMovies() {
		MainActivity main = tapGlassHarbor();
		// With both networks off, the movie screen's loads fail; the similar page must then show
		// its panel with its list hidden.
		AppRunner.network(false, false);
		MovieActivity activity = AppRunner.follow(main, MovieActivity.class);
		ListFragment similar = AppRunner.page(activity, 2);
		AppRunner.waitForPanel(similar);
		AppRunner.network(true, true);
		// Both networks are back, so a tap on the similar page's panel must bring its two movies.
		AppRunner.retry(similar, 2);
		assertEquals("Salt and Thunder", MovieActivity.similarList.get(0).getTitle());
	}

	@Test
	public void aMovieTheServerDoesNotKnowShowsTheErrorPanel() {
		MainActivity main = AppRunner.start();
		// Id 999999 is a movie the server has no data for, so the screen's detail load fails.
		Results unknown = new Results(false, null, 999999, "Lost Film", "2026-01-01", null, 1.0, "Lost Film", 0, 0,
				null, null, null);
		Intent intent = new Intent(main, MovieActivity.class).putExtra(Constants.EXTRAS, unknown);
		// The screen is built straight from an intent, with no tap on the main screen.
		Robolectric.buildActivity(MovieActivity.class, intent).setup();
		final View panel = MovieActivity.rootView.findViewById(R.id.error_movieactivity);
		AppRunner.waitFor("the error panel", new Callable<Boolean>() {
			public Boolean call() {
				return panel.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, MovieActivity.rootView.findViewById(R.id.movie_data).getVisibility());
		assertTrue(panel.isClickable());
	}
}
