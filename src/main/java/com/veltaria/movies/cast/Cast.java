package com.veltaria.movies.cast;

import java.io.Serializable;

/**
 * One cast entry of a credits response. imagePath is the cached profile image, set once it is
 * saved; it is not part of the JSON.
 */
public class Cast implements Serializable {

	private static final long serialVersionUID = 1L;
	private final long id;
	private final String name;
	private final String character;
	private final String profile_path;
	private String imagePath;

	public Cast(long id, String name, String character, String profile_path) {
		this.id = id;
		this.name = name;
		this.character = character;
		this.profile_path = profile_path;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCharacter() {
		return character;
	}

	public String getProfile_path() {
		return profile_path;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
