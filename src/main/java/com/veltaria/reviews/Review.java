/*
 * Holds one review's author and text, each set once by the constructor and returned unchanged.
 */
package com.veltaria.reviews;

/**
 * One review: its author and text.
 */
public class Review {

	private final String author;
	private final String content;

	public Review(String author, String content) {
		this.author = author;
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}
}
