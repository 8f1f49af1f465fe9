/*
 * Holds one photo's id, its storage path, and its selection flag.
 */
package com.ralrimex.photo;

public class PhotoBean {
	public String id;
	public String sdcardPath;
	public boolean isSeleted = false;
}
