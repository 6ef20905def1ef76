package com.veltaria.movies.trailers;

/**
 * One TV video; key is the YouTube video id.
 */
public class TVTrailerdetails {

	private final String key;

	public TVTrailerdetails(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
