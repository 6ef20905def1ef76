/*
 * Holds one movie's details in final fields filled once by the constructor; every getter returns
 * its field as stored, with no parsing, defaults or copies.
 */
package com.veltaria.movies.movie;

import com.veltaria.movies.companies.Companies;
import com.veltaria.movies.genre.Genre;

/**
 * Details of one movie. popularity is kept as a string, which LoadData parses; the arrays are
 * held as given.
 */
public class Movie {

	private final String popularity;
	private final double vote_average;
	private final int vote_count;
	private final Genre[] genres;
	private final String overview;
	private final String tagline;
	private final String homepage;
	private final Companies[] production_companies;
	private final Countries[] production_countries;
	/**
	 * Budget and revenue are longs, so sums above the int limit of 2,147,483,647 still fit.
	 */
	private final long budget;
	private final long revenue;

	/**
	 * Arguments are stored in parameter order with no checks; passing two strings or two arrays in
	 * swapped places still compiles and mixes the values.
	 */
	public Movie(String popularity, double vote_average, int vote_count, Genre[] genres, String overview, String tagline, String homepage, Companies[] production_companies, Countries[] production_countries, long budget, long revenue) {
		this.popularity = popularity;
		this.vote_average = vote_average;
		this.vote_count = vote_count;
		this.genres = genres;
		this.overview = overview;
		this.tagline = tagline;
		this.homepage = homepage;
		this.production_companies = production_companies;
		this.production_countries = production_countries;
		this.budget = budget;
		this.revenue = revenue;
	}

	public String getPopularity() {
		return popularity;
	}

	public double getVote_average() {
		return vote_average;
	}

	public int getVote_count() {
		return vote_count;
	}

	/**
	 * The stored array itself is returned, so writing into it changes what later calls on this
	 * Movie see.
	 */
	public Genre[] getGenres() {
		return genres;
	}

	public String getOverview() {
		return overview;
	}

	public String getTagline() {
		return tagline;
	}

	public String getHomepage() {
		return homepage;
	}

	public Companies[] getProduction_companies() {
		return production_companies;
	}

	public Countries[] getProduction_countries() {
		return production_countries;
	}

	public long getBudget() {
		return budget;
	}

	public long getRevenue() {
		return revenue;
	}
}
