/*
 * Builds MediaWiki API URLs and sends GET requests through one static AsyncHttpClient shared by
 * every call, and turns wiki markup in text into plain text.
 */
package com.milero.fungi;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class WikiClient {
		private static final String BASE_URL_1 = "https://";
		private static final String BASE_URL_2 = ".wikipedia.org/w/api.php";
		   
		  private static AsyncHttpClient client = new AsyncHttpClient();
		   
		  public static void get(String lc, String getUrl, RequestParams params, TextHttpResponseHandler responseHandler) {
		      client.get(getAbsoluteUrl(lc, getUrl), params, responseHandler);
		  }
		   
		  /**
		   * The JVM system property fungi.wiki (e.g. http://127.0.0.1:8080) points the client at
		   * another server than Wikipedia.
		   */
		  private static String getAbsoluteUrl(String lc, String relativeUrl) {
		      String host = System.getProperty("fungi.wiki");
		      if (host != null) return host + "/w/api.php" + relativeUrl;
		      return BASE_URL_1 + lc + BASE_URL_2 + relativeUrl;
		  }
		  
	  
	  public static String decodeText(String pc)
	  {
		  String pom="";
		  // An empty string comes back unchanged.
		  if (pc.length()>=1) {
			  
			  // Each pass cuts from the first "{{" to the first "}}" after it: "a{{x}}b" becomes
			  // "ab", and when that "}}" ends the string everything from "{{" on is dropped.
			  while (pc.contains("{{") && pc.contains("}}")) {
				  pom=pc.substring(0, pc.indexOf("{{"));
				  pc=pc.substring(pc.indexOf("{{")+2);
				  if (pc.indexOf("}}")+2<pc.length())	pc=pom+pc.substring(pc.indexOf("}}")+2);
				  else pc=pom;
			  }
			  
			  // Text is removed from "<ref" through the matching "/ref>", or through "/>" for a
			  // self-closing reference.
			  while (pc.contains("<ref") && pc.contains("/ref>")) {
				  // The loop runs only while some "/ref>" remains, so self-closing references in
				  // text with no closing tag stay.
				  pom=pc.substring(0, pc.indexOf("<ref"));
				  pc=pc.substring(pc.indexOf("<ref")+4);
				  if (pc.indexOf('>')>0 && pc.charAt(pc.indexOf('>')-1)=='/') pc=pom+pc.substring(pc.indexOf('>')+1);
				  else pc=pom+pc.substring(pc.indexOf("/ref>")+5);
			  }
			  
			  String seg="";
			  // Links keep their shown text: "[[Amanita|fly agaric]]" becomes "fly agaric" and
			  // "[[Amanita]]" becomes "Amanita"; replace changes every copy of the same link at
			  // once.
			  while (pc.contains("[[") && pc.indexOf("]]", pc.indexOf("[["))>=0) {
				  seg=pc.substring(pc.indexOf("[["),pc.indexOf("]]", pc.indexOf("[["))+2);
				  if (seg.contains("|")) pc=pc.replace(seg,seg.substring(seg.indexOf('|')+1,seg.indexOf("]]")));
				  else pc=pc.replace(seg,seg.substring(seg.indexOf("[[")+2,seg.indexOf("]]")));
			  }
			  // Brackets the loops left unpaired are removed here.
			  pc=pc.replace("[[", "");
			  pc=pc.replace("]]", "");
		  }//if
		  return pc;
	  }

}
