/*
 * Immutable page of a release listing: date range, page number, result array, totals and an array
 * of PersonKnownFor entries. The arrays are stored and returned without copying.
 */
package com.veltaria.movies.lists;

import com.veltaria.movies.cast.PersonKnownFor;

public class NewRelease {

	private final Dates dates;
	private final long page;
	/**
	 * @see {@link Results}
	 */
	private final Results[] results;
	/**
	 * The page count is an int while the page number and result total are longs, so callers mixing
	 * them need to cast.
	 */
	private final int total_pages;
	private final long total_results;
	private final PersonKnownFor[] cast;

	public NewRelease(Dates dates, long page, Results[] results, int total_pages, long total_results, PersonKnownFor[] cast) {
		this.dates = dates;
		this.page = page;
		this.results = results;
		this.total_pages = total_pages;
		this.total_results = total_results;
		this.cast = cast;
	}

	public Dates getDates() {
		return dates;
	}

	public long getPage() {
		return page;
	}

	public Results[] getResults() {
		return results;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public long getTotal_results() {
		return total_results;
	}

	public PersonKnownFor[] getCast() {
		return cast;
	}
}
