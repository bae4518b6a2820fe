/*
 * Keeps a page's pictures in an array that add grows by one copy each time. A cursor, current, is
 * moved by the first, last, next and prior calls and read by getCurrentImage. Own photos are
 * appended and removed by path, and removing one deletes its file.
 */
package com.milero.album;

import java.io.File;
import java.util.Arrays;

/**
 * One album page: a title, a description ("opis") and its pictures, one of them the current.
 */
public class Xpage {
	public Ximage[] img=new Ximage[0];
	public int font_color;
	final String title;
	String opis="";
	private int current;

	Xpage(String title) {
		this.title=title;
	}
	/** The whole title, or with full false only the name before " (", as Wikipedia knows it. */
	public String getTytul(boolean full) {
		// "Borowik szlachetny (Boletus edulis)" gives k 18 and "Borowik szlachetny"; without " ("
		// the title is kept whole.
		int k=title.indexOf(" (");
		return full || k<0 ? title : title.substring(0, k);
	}
	public String getOpis() { return opis; }
	public int getImagesCount() { return img.length; }
	public Ximage getImage(int i) { return img[i]; }
	public Ximage getCurrentImage() { return img[current]; }
	public int getCurrentImageNo() { return current; }
	public Ximage getFirstImage() {
		current=0;
		return img[current];
	}
	public Ximage getLastImage() {
		current=img.length-1;
		return img[current];
	}
	/** Steps to the next picture and returns its number, or -1 at the last one. */
	public int getNextImageNo() {
		// Does not wrap: at the last picture current stays put.
		if(current+1>=img.length) return -1;
		return ++current;
	}
	/** Steps to the prior picture and returns its number, or -1 at the first one. */
	public int getPriorImageNo() {
		if(current<=0) return -1;
		return --current;
	}
	void add(Xbitmap b) {
		img=Arrays.copyOf(img, img.length+1);
		img[img.length-1]=new Ximage(b);
	}
	/** Appends the own photo in file path, unless the page already holds it. */
	public void addOwnImage(String path) {
		// Compares against every picture's path, asset ones included.
		for(Ximage i: img) if(path.equals(i.bmp.path)) return;
		add(new Xbitmap(null, path));
	}
	/** Removes own photo k from the page and deletes its file. */
	public void deleteOwnImage(int k) {
		new File(img[k].bmp.path).delete();
		Ximage[] x=new Ximage[img.length-1];
		System.arraycopy(img, 0, x, 0, k);
		// With 4 pictures and k 1, pictures 2 and 3 move to 1 and 2.
		System.arraycopy(img, k+1, x, k, x.length-k);
		img=x;
		// Keeps current inside the shorter array: 3 becomes 2 when the last picture is removed.
		if(current>=img.length) current=img.length-1;
	}
}
