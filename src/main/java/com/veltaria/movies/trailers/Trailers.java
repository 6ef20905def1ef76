/*
 * Pairs an id with its array of Youtube entries, returned as given.
 */
package com.veltaria.movies.trailers;

public class Trailers {

	private final long id;
	/**
	 * @see {@link Youtube}
	 */
	private final Youtube[] youtube;

	public Trailers(long id, Youtube[] youtube) {
		this.id = id;
		this.youtube = youtube;
	}

	public long getId() {
		return id;
	}

	public Youtube[] getYoutube() {
		return youtube;
	}

}
