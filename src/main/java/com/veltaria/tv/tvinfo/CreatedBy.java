package com.veltaria.tv.tvinfo;

/**
 * Creator of a show. All fields are fixed at construction, and the strings may be null.
 */
public class CreatedBy {

	private final long id;
	private final String name;
	private final String profile_path;

	public CreatedBy(long id, String name, String profile_path) {
		this.id = id;
		this.name = name;
		this.profile_path = profile_path;
	}

	/**
	 * @return The ID of the creator
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return The name of the creator
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The relative path of the profile image
	 */
	public String getProfile_path() {
		return profile_path;
	}

}
