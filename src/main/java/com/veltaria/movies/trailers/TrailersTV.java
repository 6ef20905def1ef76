/*
 * Pairs an id with its array of TVTrailerdetails results, both stored and returned as given.
 */
package com.veltaria.movies.trailers;

public class TrailersTV {

	private final long id;
	/**
	 * @see {@link TVTrailerdetails}
	 */
	private final TVTrailerdetails[] results;

	public TrailersTV(long id, TVTrailerdetails[] results) {
		this.id = id;
		this.results = results;
	}

	public long getId() {
		return id;
	}

	public TVTrailerdetails[] getResults() {
		return results;
	}

}
