/*
 * Serializable genre made of a fixed id and name plus an image reference, which is the only field
 * that can change after construction.
 */
package com.veltaria.movies.genre;

import java.io.Serializable;

public class Genre implements Serializable {

	/**
	 * Keeping this value fixed lets previously serialized Genre objects still deserialize after
	 * the class changes.
	 */
	private static final long serialVersionUID = -6489082868094791493L;
	private final int id;
	private final String name;
	private int imageRefrence;

	public Genre(int id, String name, int imageRefrence) {
		this.id = id;
		this.name = name;
		this.imageRefrence = imageRefrence;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getImageRefrence() {
		return imageRefrence;
	}

	public void setImageRefrence(int imageRefrence) {
		this.imageRefrence = imageRefrence;
	}
}
