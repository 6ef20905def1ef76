package com.veltaria.tv.seasons;

/**
 * One season of a show; the episodes array is held as given.
 *
 * @see {@link Episodes}
 */
public class SeasonsInfo {

	private final Episodes[] episodes;

	public SeasonsInfo(Episodes[] episodes) {
		this.episodes = episodes;
	}

	public Episodes[] getEpisodes() {
		return episodes;
	}
}
