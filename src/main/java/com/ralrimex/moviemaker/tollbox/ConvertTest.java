/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrimex.moviemaker.tollbox;

public class ConvertTest {
}
