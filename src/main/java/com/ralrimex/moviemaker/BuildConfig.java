package com.ralrimex.moviemaker;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
