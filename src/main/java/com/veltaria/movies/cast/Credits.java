/*
 * Pairs an id with its array of Cast entries, both stored and returned exactly as given.
 */
package com.veltaria.movies.cast;

public class Credits {

	private final long id;
	/**
	 * @see {@link Cast}
	 */
	private final Cast[] cast;

	public Credits(long id, Cast[] cast) {
		this.id = id;
		this.cast = cast;
	}

	public long getId() {
		return id;
	}

	public Cast[] getCast() {
		return cast;
	}

}
