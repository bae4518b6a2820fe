/*
 * Holds one picture's source and placement. getScaledBitmap opens the picture from the assets, or
 * from the file system for an own photo, and decodes it. For the grid it then scales the picture
 * up or down to fit 300x400.
 */
package com.milero.album;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An album picture, read from the assets, or an own photo, read from its file.
 */
public class Xbitmap {
	final AssetManager assets;
	final String path;
	/**
	 * Read from the img attributes; 0 when absent.
	 */
	int shiftX, shiftY, align, valign;

	/** With assets null, path is the file of an own photo. */
	Xbitmap(AssetManager assets, String path) {
		this.assets=assets;
		this.path=path;
	}
	/**
	 * Decodes the picture. For the grid (ebook false) it is scaled to fit a 300x400 cell, keeping
	 * its aspect; null when it cannot be read.
	 */
	public Bitmap getScaledBitmap(boolean ebook) {
		Bitmap b;
		try {
			InputStream in=isOwnerImage() ? new FileInputStream(path) : assets.open(path);
			b=BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			return null;
		}
		if(ebook || b==null) return b;
		// 600x800 gives s 0.5 and 300x400; 1000x500 gives s 0.3 and 300x150.
		float s=Math.min(300f/b.getWidth(), 400f/b.getHeight());
		return Bitmap.createScaledBitmap(b, Math.round(b.getWidth()*s), Math.round(b.getHeight()*s), true);
	}
	public int getShiftX() { return shiftX; }
	public int getShiftY() { return shiftY; }
	public int getAlign() { return align; }
	public int getVAlign() { return valign; }
	/**
	 * Own photos are exactly those made with null assets.
	 */
	public boolean isOwnerImage() { return assets==null; }
}
