/*
 * Checks that RedactVideoFilter's string is "redact=" followed by the file's absolute path, and is
 * empty when it is built with null.
 */
package com.ralrimex.moviemaker.filters;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class RedactVideoFilterTest {

	@Test
	public void namesTheFileOrNothing() {
		File list = new File("redact.txt");
		assertEquals("redact=" + list.getAbsolutePath(), new RedactVideoFilter(list).getFilterString());
		assertEquals("", new RedactVideoFilter(null).getFilterString());
	}
}
