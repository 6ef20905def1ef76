/*
 * Holds one country name, set once by the constructor and never changed.
 */
package com.veltaria.movies.movie;

/**
 * A production country.
 */
public class Countries {

	private final String name;

	public Countries(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
