/*
 * Opens the person screen by chaining taps from the main screen through the movie screen's cast
 * grid, following each started intent. It checks the profile text on PersonActivity's static root
 * view and the credits in its static lists. The retry test turns the network off after the cast
 * tap, so both credit pages start with their panels, then restores it and retries each page.
 */
package com.veltaria.moviebuff;

import static com.veltaria.moviebuff.AppRunner.text;
import static com.veltaria.moviebuff.AppRunner.waitForRows;
import static com.veltaria.moviebuff.AppRunner.waitForText;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;

import com.veltaria.movies.lists.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The person screen, opened from a cast cell of a movie: profile, movie credits and TV credits; a
 * credit row opens its movie.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

	/** Taps Mara Delacroix, the first cast cell of The Glass Harbor, as a user does. */
	static MovieActivity tapMaraDelacroix() {
		MovieActivity movie = MovieActivityTest.openGlassHarbor();
		waitForRows(MovieActivity.castList, 3);
		// The grid is idled after the cast list fills, so its cells are laid out before child 0 is
		// tapped.
		GridView grid = (GridView) MovieActivity.castView.findViewById(R.id.gridView1);
		AppRunner.idle();
		grid.getChildAt(0).performClick();
		return movie;
	}

	@Test
	public void showsProfileAndCreditsAndACreditOpensItsMovie() {
		PersonActivity person = AppRunner.follow(tapMaraDelacroix(), PersonActivity.class);

		View profile = PersonActivity.rootView;
		waitForText(profile, R.id.birthPlace, "Lyon, France");
		assertEquals("Mara Delacroix", text(profile, R.id.name));
		assertEquals("1960-01-10", text(profile, R.id.birthDate));
		assertEquals("http://example.org/people/2001", text(profile, R.id.personHomePage));
		assertEquals("Mara Delacroix is a made-up actor of the stand-in data, born to a family of stage players.",
				text(profile, R.id.biography));

		waitForRows(PersonActivity.knownForMovieList, 6);
		waitForRows(PersonActivity.knownForTVList, 3);
		List<String> shows = new ArrayList<String>();
		for (Results show : PersonActivity.knownForTVList) {
			shows.add(show.getName());
		}
		assertEquals("[Northern Relay, Long Division, Blue Hour Radio]", shows.toString());

		// Page 1 holds the movie credits; its row 1 is The Ninth Chord, and tapping it starts a
		// movie screen for that film.
		View credit = AppRunner.row(AppRunner.page(person, 1), 1);
		assertEquals("The Ninth Chord", text(credit, R.id.movieTitle));
		credit.performClick();
		AppRunner.follow(person, MovieActivity.class);
		// MovieActivity.rootView now belongs to the newly started screen, whose details load in
		// the background, so the test waits on the genre before reading the title.
		waitForText(MovieActivity.rootView, R.id.genre, "Music | Drama");
		assertEquals("The Ninth Chord", text(MovieActivity.rootView, R.id.title));
	}

	@Test
	public void retriesShowTheMovieAndTVCredits() {
		MovieActivity movie = tapMaraDelacroix();
		AppRunner.network(false, false);
		PersonActivity person = AppRunner.follow(movie, PersonActivity.class);
		AppRunner.waitForPanel(AppRunner.page(person, 1));
		AppRunner.waitForPanel(AppRunner.page(person, 2));
		AppRunner.network(true, true);
		// 6 movie credits and 3 TV credits, the same counts the first test sees.
		AppRunner.retry(AppRunner.page(person, 1), 6);
		AppRunner.retry(AppRunner.page(person, 2), 3);
		assertEquals("Northern Relay", PersonActivity.knownForTVList.get(0).getName());
	}
}
