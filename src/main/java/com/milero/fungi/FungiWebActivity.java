/*
 * Fetches the extract for the current album page's title from the MediaWiki query API and shows it
 * in a WebView under a title TextView. onCreate sends the request through WikiClient. onSuccess
 * pulls the extract out of the JSON into post and calls setWebViewContent, which wraps it in an
 * HTML page with g.css from the assets inlined. The title-bar spinner is shown on start and hidden
 * on finish or failure.
 */
package com.milero.fungi;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FungiWebActivity extends Activity {
	
	DisplayMetrics metrics;
    public String post;
    public String title;
	public String _BASEURL_;
    private TextView mTextView;
    private WebView mWebView;
    private FungiApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity);
        mTextView = (TextView) findViewById(R.id.textView1);
        mWebView = (WebView) findViewById(R.id.webView1);
        app = FungiApplication.getInstance();
            
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        _BASEURL_=getResources().getString(R.string.BASE_URL);
        metrics = this.getResources().getDisplayMetrics();
        
        // The current page's title goes into the query string percent-encoded.
        title=app.album.pages[app.currentPageNo].getTytul(false);
        mTextView.setText(title);
        
        String qparams = "?format=json&action=query&titles=" +
        		Uri.encode(title) +	"&prop=extracts&redirects"; 

        WikiClient.get(_BASEURL_, qparams, null, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				setProgressBarIndeterminateVisibility(true);
				}
			
			@Override
			public void onFinish() {
				setProgressBarIndeterminateVisibility(false);
				Log.d("AsyncHttpResponseHandler", "finish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String x,
					Throwable e) {
				setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				try {
					JSONObject obj = new JSONObject(res);
					// Pages sit under query.pages keyed by page id, so the first key is taken;
					// with no keys ob2 stays the pages object, getString("extract") throws, and
					// the caught JSONException leaves the view empty.
					obj = obj.getJSONObject("query").getJSONObject("pages");
					JSONObject ob2 = obj;
					JSONArray arr = obj.names();
					if (arr!=null && arr.length()!=0) ob2 = obj.getJSONObject(arr.getString(0));
					post = ob2.getString("extract");
					// No image is passed, so only the extract is shown.
					setWebViewContent("","",0,0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

		});
	    }

	
	public void setWebViewContent(String img, String imgLnk, int imgWidth, int imgHeight)
	{
		String pc=post;
		// Content already carrying the CDATA style marker is loaded as it stands; otherwise a full
		// page with styles is built around it.
		if(!pc.contains("/* <![CDATA[ */"))
		{
		pc="<html lang='pl'>";
		pc+="<head>";
		pc+="<meta charset='UTF-8' />";
		pc+="<style type='text/css'>";
		pc+="/* <![CDATA[ */";
		
		try {
			pc+=convertInputStreamToString(getAssets().open("g.css"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		pc+="/* ]]> */";
		pc+="</style>";
		pc+="</head>";
		
		
		if (imgWidth>0) {
			  // The image is drawn at 80% of the screen width with its aspect kept: on a
			  // 1080-pixel screen a 400x300 image gets iw = 864 and ih = 864*300/400 = 648.
			  int iw=(int)(metrics.widthPixels*0.8f);
			  int ih=iw*imgHeight/imgWidth;
			  if (img!=null && !img.equals("")) img="<img src="+img+" width=\""+Integer.toString(iw)+"\" height=\""+Integer.toString(ih)+"\">";
			  if (imgLnk!=null && !imgLnk.equals("")) img="<a href=\""+imgLnk+"\">"+img+"</a>";	
			  img+="<br>";
			} else 
		{
		 if (img!=null && !img.equals("")) img="<img src="+img+" ><br>";
		 if (imgLnk!=null && !imgLnk.equals("")) img="<a href=\""+imgLnk+"\">"+img+"</a>";
		}

		
		pc+="<body>"+img+post+"<br><br><br></body></html>";
		}
		// The scale is in percent, so the page starts at 120%.
		mWebView.setInitialScale(120);	//Defining proper zoom
		mWebView.loadDataWithBaseURL(null, pc, "text/html", "UTF-8", null);
	}
	
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		   BufferedReader bufferedReader = new BufferedReader(new 
				InputStreamReader( inputStream ));
		   String line = "";
		   String astring = "";
				 
		   // readLine drops line breaks, so the lines are joined with nothing between them; the
		   // reader decodes with the default charset.
		   while((line = bufferedReader.readLine()) != null)
			astring += line;
		   inputStream.close();
		   return astring;
		   
	}

}
