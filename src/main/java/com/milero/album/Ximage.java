/*
 * Holds the Xbitmap of one page picture for Xpage's array.
 */
package com.milero.album;

/**
 * One picture of a page.
 */
public class Ximage {
	public Xbitmap bmp;

	Ximage(Xbitmap bmp) {
		this.bmp=bmp;
	}
}
