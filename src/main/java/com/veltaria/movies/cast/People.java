/*
 * Holds a person's biography, birthday, birthplace and homepage, each set once by the constructor
 * and never changed.
 */
package com.veltaria.movies.cast;

/**
 * A person's profile. The strings may be null.
 */
public class People {

	private final String biography;
	private final String birthday;
	private final String place_of_birth;
	private final String homepage;

	/**
	 * Each argument is stored unchanged, so a null passed in is what its getter returns.
	 */
	public People(String biography, String birthday, String place_of_birth, String homepage) {
		this.biography = biography;
		this.birthday = birthday;
		this.place_of_birth = place_of_birth;
		this.homepage = homepage;
	}

	public String getBiography() {
		return biography;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPlace_of_birth() {
		return place_of_birth;
	}

	public String getHomepage() {
		return homepage;
	}
}
