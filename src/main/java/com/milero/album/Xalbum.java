/*
 * Holds the parsed pages and the background colour; pages starts empty, so its length is 0 before
 * loading.
 */
package com.milero.album;

import android.content.Context;

/**
 * An album: its pages, read by AlbumReader, and the colours they are shown in.
 */
public class Xalbum {
	public Xpage[] pages=new Xpage[0];
	public String title_font_size;
	public int background_color=0xff000000;

	public Xalbum(Context context) {
	}
}
