/*
 * Immutable record of one work a person is credited in: character, id, titles, release date,
 * poster path, media type and adult flag. Each field is set once in the constructor and only read
 * afterwards.
 */
package com.veltaria.movies.cast;

public class PersonKnownFor {
	private final String character;
	private final long id;
	private final String title;
	private final String release_date;
	private final String poster_path;
	private final String original_title;
	private final String media_type;
	private final boolean adult;

	/**
	 * Arguments are positional and several are Strings, so swapping title with original_title or
	 * release_date with poster_path still compiles and silently stores the wrong values.
	 */
	public PersonKnownFor(String character, long id, String title, String release_date, String poster_path, String original_title, String media_type,
	                      boolean adult) {
		this.character = character;
		this.id = id;
		this.title = title;
		this.release_date = release_date;
		this.poster_path = poster_path;
		this.original_title = original_title;
		this.media_type = media_type;
		this.adult = adult;
	}

	public String getCharacter() {
		return character;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getRelease_date() {
		return release_date;
	}

	public String getPoster_path() {
		return poster_path;
	}

	public String getOriginal_title() {
		return original_title;
	}

	public String getMedia_type() {
		return media_type;
	}

	public boolean isAdult() {
		return adult;
	}
}
