package com.veltaria.movies.trailers;

/**
 * One YouTube trailer; source is the video id.
 */
public class Youtube {

	private final String source;

	public Youtube(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
