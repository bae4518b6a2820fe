/*
 * Builds the album's URL from R.string.file and hands it, with an intent for FungiAlbumActivity,
 * to XmlLoader.DownloadFile. A URL that cannot be formed closes the screen.
 */
package com.milero.fungi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The start: loads the album named by R.string.file and opens it.
 */
public class FungiActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			URL url=new URL("http://"+getString(R.string.file)+".xml");
			new XmlLoader().DownloadFile(FungiApplication.getInstance(), this, new Intent(this, FungiAlbumActivity.class), url);
		} catch (MalformedURLException e) {
			finish();
		}
	}
}
