package com.veltaria.moviebuff;

import static com.veltaria.moviebuff.AppRunner.text;
import static com.veltaria.moviebuff.AppRunner.waitForRows;
import static com.veltaria.moviebuff.AppRunner.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The TV screen, opened from a row of the main screen: details, trailer player, cast, seasons and
 * similar shows; and a season's screen with its episodes, opened from a season row.
 */
@RunWith(RobolectricTestRunner.class)
public class TVActivityTest {

	/**
	 * Each test stands for a new start of the app. The season screen's episodes are static and only
	 * its onDestroy clears them, which these tests never reach.
	 */
	@After
	public void forgetEpisodes() {
		SeasonsActivity.SeasonsDetailsFragment.seasonEpisodes.clear();
	}

	/** Opens Northern Relay (second in TV airing today) as a user does, and waits for its seasons. */
	static TVActivity openNorthernRelay() {
		return waitForSeasons(AppRunner.follow(tapNorthernRelay(), TVActivity.class));
	}

	/** Waits for Northern Relay's two seasons to be listed once its details have come. */
	static TVActivity waitForSeasons(TVActivity tv) {
		final ListFragment seasons = AppRunner.page(tv, 2);
		AppRunner.waitFor("the seasons", new Callable<Boolean>() {
			public Boolean call() {
				return seasons.getListAdapter().getCount() == 2;
			}
		});
		return tv;
	}

	static MainActivity tapNorthernRelay() {
		MainActivity main = AppRunner.start();
		AppRunner.waitFor("TV airing today", new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.tvtodayResult.size() == 5 && MainActivity.tvtodayAdapter.getCount() == 5;
			}
		});
		AppRunner.row(AppRunner.page(main, 6), 1).performClick();
		return main;
	}

	@Test
	public void showsDetailsTrailersCastSeasonsAndSimilarShows() {
		TVActivity activity = openNorthernRelay();
		View details = TVActivity.rootView;
		waitForText(details, R.id.episodes, "5");
		assertEquals("Northern Relay", text(details, R.id.title));
		assertEquals("2025-03-01", text(details, R.id.firstairdate));
		assertEquals("2026-01-15", text(details, R.id.lastairdate));
		assertEquals("Returning Series", text(details, R.id.status));
		assertEquals("Drama | Mystery", text(details, R.id.genre));
		assertEquals("2", text(details, R.id.seasons));
		assertEquals("Channel Nine North", text(details, R.id.company));
		assertEquals("Kenji Amano", text(details, R.id.createdBy));
		assertEquals("GB\n", text(details, R.id.country));
		AppRunner.waitForTrailers(activity, "tv3001A");

		waitForRows(TVActivity.castList, 2);
		assertEquals("Mara Delacroix", TVActivity.castList.get(0).getName());

		ListFragment seasons = AppRunner.page(activity, 2);
		assertEquals(2, seasons.getListAdapter().getCount());
		assertEquals("Season 2", text(AppRunner.row(seasons, 1), R.id.movieTitle));

		waitForRows(TVActivity.similarList, 2);
		assertEquals("The Clockmakers", TVActivity.similarList.get(0).getName());
		assertEquals("Saffron Street", TVActivity.similarList.get(1).getName());
	}

	@Test
	public void aSeasonRowListsItsEpisodes() {
		TVActivity tv = openNorthernRelay();
		AppRunner.row(AppRunner.page(tv, 2), 0).performClick();
		SeasonsActivity season = AppRunner.follow(tv, SeasonsActivity.class);
		final ListFragment episodes = AppRunner.page(season, 0);
		AppRunner.waitFor("the episodes", new Callable<Boolean>() {
			public Boolean call() {
				return episodes.getListAdapter().getCount() == 3;
			}
		});
		View first = AppRunner.row(episodes, 0);
		assertEquals("Northern Relay 1.1", text(first, R.id.movieTitle));
		assertEquals("2025-03-07", text(first, R.id.date));
		assertEquals("Episode 1 of season 1 of Northern Relay.", text(first, R.id.overview));
		assertEquals(season.getString(R.string.unknown), text(AppRunner.row(episodes, 2), R.id.overview));
	}

	@Test
	public void theScreenOpensWhileTheRateLimiterHoldsItsDetails() throws Exception {
		MainActivity main = tapNorthernRelay();
		// The app has made 29 requests in the last 3 s, so its next one waits about 8 s.
		AppRunner.limiter("startTimer").setLong(null, System.currentTimeMillis() - 3000);
		AppRunner.limiter("count").setInt(null, 29);
		long before = System.currentTimeMillis();
		TVActivity tv = AppRunner.follow(main, TVActivity.class);
		long opened = System.currentTimeMillis() - before;
		assertTrue("opened after " + opened + " ms", opened < 6000);
		waitForSeasons(tv);
	}

	@Test
	public void aRetryOnTheSimilarPageShowsTheShows() {
		MainActivity main = tapNorthernRelay();
		AppRunner.network(false, false);
		TVActivity tv = AppRunner.follow(main, TVActivity.class);
		AppRunner.waitForPanel(AppRunner.page(tv, 3));
		AppRunner.network(true, true);
		AppRunner.retry(AppRunner.page(tv, 3), 2);
		assertEquals("The Clockmakers", TVActivity.similarList.get(0).getName());
	}

	@Test
	public void aRetryOnASeasonShowsItsEpisodesAfterTheUserLeftAndCameBack() {
		TVActivity tv = openNorthernRelay();
		AppRunner.row(AppRunner.page(tv, 2), 0).performClick();
		AppRunner.network(false, false);
		ActivityController<SeasonsActivity> season = AppRunner.launch(tv, SeasonsActivity.class);
		ListFragment episodes = AppRunner.page(season.get(), 0);
		AppRunner.waitForPanel(episodes);
		season.pause().stop().restart().start().resume();
		AppRunner.network(true, true);
		AppRunner.retry(episodes, 3);
		assertEquals("Northern Relay 1.1", SeasonsActivity.SeasonsDetailsFragment.seasonEpisodes.get(0).getName());
	}
}
