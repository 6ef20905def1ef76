/*
 * Holds one TV show's details in final fields filled once by the constructor; each getter returns
 * its field as stored, arrays included, so the object does no parsing, checking or copying.
 */
package com.veltaria.tv.tvinfo;

import com.veltaria.movies.companies.Companies;
import com.veltaria.movies.genre.Genre;

/**
 * Details of one TV show. The arrays are held as given and the strings may be null.
 */
public class Tvinfo {

	private final long id;
	private final String name;
	private final String original_name;
	private final String backdrop_path;
	/**
	 * Air dates are kept as the strings given, not parsed into dates, so comparing or formatting
	 * them is left to callers.
	 */
	private final String first_air_date;
	private final String last_air_date;
	private final String status;
	private final String homepage;
	private final String overview;
	private final double popularity;
	private final double vote_average;
	private final int vote_count;
	/**
	 * The season and episode counts are stored apart from the seasons array, and nothing here
	 * keeps them in step, so seasons.length need not equal number_of_seasons.
	 */
	private final int number_of_seasons;
	private final int number_of_episodes;
	private final Genre[] genres;
	private final Companies[] networks;
	private final CreatedBy[] created_by;
	/**
	 * Origin countries are plain strings, unlike the object arrays beside them.
	 */
	private final String[] origin_country;
	private final Seasons[] seasons;

	/**
	 * Nineteen positional parameters follow the field order; swapping two of one type, such as
	 * name and original_name or popularity and vote_average, still compiles and mixes the values.
	 */
	public Tvinfo(long id, String name, String original_name, String backdrop_path, String first_air_date, String last_air_date, String status, String homepage, String overview, double popularity, double vote_average, int vote_count, int number_of_seasons, int number_of_episodes, Genre[] genres, Companies[] networks, CreatedBy[] created_by, String[] origin_country, Seasons[] seasons) {
		this.id = id;
		this.name = name;
		this.original_name = original_name;
		this.backdrop_path = backdrop_path;
		this.first_air_date = first_air_date;
		this.last_air_date = last_air_date;
		this.status = status;
		this.homepage = homepage;
		this.overview = overview;
		this.popularity = popularity;
		this.vote_average = vote_average;
		this.vote_count = vote_count;
		this.number_of_seasons = number_of_seasons;
		this.number_of_episodes = number_of_episodes;
		this.genres = genres;
		this.networks = networks;
		this.created_by = created_by;
		this.origin_country = origin_country;
		this.seasons = seasons;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOriginal_name() {
		return original_name;
	}

	public String getBackdrop_path() {
		return backdrop_path;
	}

	public String getFirst_air_date() {
		return first_air_date;
	}

	public String getLast_air_date() {
		return last_air_date;
	}

	public String getStatus() {
		return status;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getOverview() {
		return overview;
	}

	public double getPopularity() {
		return popularity;
	}

	public double getVote_average() {
		return vote_average;
	}

	public int getVote_count() {
		return vote_count;
	}

	public int getNumber_of_seasons() {
		return number_of_seasons;
	}

	public int getNumber_of_episodes() {
		return number_of_episodes;
	}

	/**
	 * The array returned is the stored one, so writing into it changes what every later call sees.
	 */
	public Genre[] getGenres() {
		return genres;
	}

	public Companies[] getNetworks() {
		return networks;
	}

	public CreatedBy[] getCreated_by() {
		return created_by;
	}

	public String[] getOrigin_country() {
		return origin_country;
	}

	public Seasons[] getSeasons() {
		return seasons;
	}
}
