package com.veltaria.movies.companies;

/**
 * A production company or a TV network.
 */
public class Companies {

	private final String name;

	public Companies(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
