package com.ralrimex.moviemaker.filters;

/**
 * A video filter, told to the encoder as one filter string.
 */
public abstract class VideoFilter {

	/**
	 * The whole filter text. A subclass may return an empty string.
	 */
	public abstract String getFilterString();
}
