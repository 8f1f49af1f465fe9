/*
 * Holds a movie's id string, file path and selection flag.
 */
package com.ralrimex.movie;

public class MovieBean {
	public String id;
	public String sdcardPath;
	public boolean isSeleted;
	
	public MovieBean() {
		isSeleted = false;
	}
}
