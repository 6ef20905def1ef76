package com.veltaria.tv.seasons;

/**
 * One episode of a season. imagePath is the cached still, set once it is saved; it is not part
 * of the JSON.
 */
public class Episodes {

	private final String name;
	private final String air_date;
	private final String overview;
	private final String still_path;
	private String imagePath;

	public Episodes(String name, String air_date, String overview, String still_path) {
		this.name = name;
		this.air_date = air_date;
		this.overview = overview;
		this.still_path = still_path;
	}

	public String getName() {
		return name;
	}

	public String getAir_date() {
		return air_date;
	}

	public String getOverview() {
		return overview;
	}

	public String getStill_path() {
		return still_path;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
