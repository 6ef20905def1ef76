/*
 * Immutable season entry holding an air date string, a poster path and a season number, with no
 * checks on any of them.
 */
package com.veltaria.tv.tvinfo;

public class Seasons {

	private final String air_date;
	private final String poster_path;
	private final int season_number;

	public Seasons(String air_date, String poster_path, int season_number) {
		this.air_date = air_date;
		this.poster_path = poster_path;
		this.season_number = season_number;
	}

	public String getAir_date() {
		return air_date;
	}

	public String getPoster_path() {
		return poster_path;
	}

	public int getSeason_number() {
		return season_number;
	}

}
