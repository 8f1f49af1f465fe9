/*
 * Builds a redact filter option from the absolute path of a list file, or an empty string when no
 * file is given.
 */
package com.ralrimex.moviemaker.filters;

import java.io.File;

public class RedactVideoFilter extends VideoFilter {
	
	private File fileRedactList;
	
	public RedactVideoFilter(File fileRedactList) {
		super();
		this.fileRedactList = fileRedactList;
	}

	@Override
	public String getFilterString() {
		String rs = "";
		if (fileRedactList != null) {
			rs = "redact=" + fileRedactList.getAbsolutePath();
		}
		return rs;
	}

}
