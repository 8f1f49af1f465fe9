package com.ralrimex.mymovie;

/**
 * The saved-movies screen as opened after a save.
 */
public class MyMVsActivity2 extends MyMVsActivity {
}
