package com.veltaria.reviews;

/**
 * The reviews of one movie; the results array is held as given.
 *
 * @see {@link Review}
 */
public class MovieReviews {

	private final Review[] results;

	public MovieReviews(Review[] results) {
		this.results = results;
	}

	public Review[] getResults() {
		return results;
	}
}
