package com.milero.fungi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.milero.album.AlbumReader;
import com.milero.album.Xalbum;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Class for loading an XML Album
 * @description
 *	Loads XML album data from the asset named by the URL's host and shows progress while loading
 */

public class XmlLoader {
	private Context context;
	private FungiApplication app;
	private Intent intentActivity;
	
	/**
	 * Starts loading of XML Album data
	 * 
	 * @param lapp -global extended Application 
	 * @param lcont -local activity context 
	 * @param lactivity -intent started once the album is loaded
	 * @param Filename -URL of Album resource
	 */
	public void DownloadFile(FungiApplication lapp, Context lcont, Intent lactivity, URL Filename)
	{
		// These fields are read later by the task, both in the background and on the UI thread.
		context=lcont; app=lapp; intentActivity=lactivity;
		new DownloadFilesTask().execute(Filename);
	}
	
	
	/**
	 * AsyncTask handling background loading of XML Album data.
	 * It creates a ProgressDialog, shows it and loads the data in a separate non-UI thread.
	 */
	private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(context.getResources().getString(R.string.preparing));
			progressDialog.setMessage(context.getResources().getString(R.string.czekaj));
			// The dialog cannot be cancelled, so the user waits until loading ends.
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
			progressDialog.show();
		}
		
		@Override
		protected Long doInBackground(URL... urls) {
			try {
				AssetManager asm = context.getAssets();
				String s=urls[0].getHost();				//Getting Host (file)name from url
				InputStream inp=asm.open(s);			//Opening resource file for internal domain

				// The new album is set before loading. If opening the asset fails, the previous
				// album stays; if reading fails, the partly filled album stays.
				app.album=new Xalbum(app);
				new AlbumReader(context, app.album).loadData(inp);

				inp.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Nothing reads this result.
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected void onPostExecute(Long result) {
			// The next activity starts only when an album exists. The dialog is dismissed either
			// way.
			if (app.album!=null) context.startActivity(intentActivity);
			progressDialog.dismiss();
		}
	}

}
