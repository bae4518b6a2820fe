/*
 * Keeps one instance, reachable through getInstance once onCreate has run, whose public fields the
 * activities read and write.
 */
package com.milero.fungi;

import android.app.Application;

import com.milero.album.Xalbum;

/**
 * Holds the album and the state that the app's screens share.
 */
public class FungiApplication extends Application {
	private static FungiApplication instance;

	public Xalbum album;
	/** No purchase exists in the app, so it stays false. */
	public boolean mIsPremium;
	public int mTheme;
	public int mImages;
	public int mIndex;
	public int mIndex0;
	public int currentPageNo;

	/**
	 * null before the application's onCreate.
	 */
	public static FungiApplication getInstance() {
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
	}
}
