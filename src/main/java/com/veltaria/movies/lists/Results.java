package com.veltaria.movies.lists;

import java.io.Serializable;

/**
 * One entry of a movie or TV list page. The first ten fields follow a movie entry, the last three a
 * TV entry. type (0 for a movie, 10 for a TV show) and imagePath (the cached image file) are set
 * after loading and are not part of the JSON.
 */
public class Results implements Serializable {

	private static final long serialVersionUID = 1L;
	private final boolean adult;
	private final String backdrop_path;
	private final long id;
	private final String original_title;
	private final String release_date;
	private final String poster_path;
	private final double popularity;
	private final String title;
	private final double vote_average;
	private final int vote_count;
	private final String original_name;
	private final String name;
	private final String first_air_date;
	private int type;
	private String imagePath;

	public Results(boolean adult, String backdrop_path, long id, String original_title, String release_date,
	               String poster_path, double popularity, String title, double vote_average, int vote_count,
	               String original_name, String name, String first_air_date) {
		this.adult = adult;
		this.backdrop_path = backdrop_path;
		this.id = id;
		this.original_title = original_title;
		this.release_date = release_date;
		this.poster_path = poster_path;
		this.popularity = popularity;
		this.title = title;
		this.vote_average = vote_average;
		this.vote_count = vote_count;
		this.original_name = original_name;
		this.name = name;
		this.first_air_date = first_air_date;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getOriginal_title() {
		return original_title;
	}

	public String getRelease_date() {
		return release_date;
	}

	public String getName() {
		return name;
	}

	public String getFirst_air_date() {
		return first_air_date;
	}

	public String getPoster_path() {
		return poster_path;
	}

	public String getBackdrop_path() {
		return backdrop_path;
	}

	public double getPopularity() {
		return popularity;
	}

	public double getVote_average() {
		return vote_average;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
