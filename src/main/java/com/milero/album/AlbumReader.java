/*
 * Fills an Xalbum from an XML pull parser: each page tag starts a new Xpage, and the opis and img
 * tags after it fill that latest page. The pages replace album.pages only once the whole document
 * is parsed. A parse error becomes an IOException and leaves the album as it was.
 */
package com.milero.album;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an album from XML:
 * &lt;album&gt;&lt;page title="..."&gt;&lt;opis&gt;...&lt;/opis&gt;&lt;img src="a.png"/&gt;...&lt;/page&gt;...&lt;/album&gt;.
 * An img may give shiftx, shifty, align and valign; its src names an asset.
 */
public class AlbumReader {
	private final Context context;
	private final Xalbum album;

	public AlbumReader(Context context, Xalbum album) {
		this.context=context;
		this.album=album;
	}
	/**
	 * The stream is never closed here; the caller owns it.
	 */
	public void loadData(InputStream inp) throws IOException {
		ArrayList<Xpage> pages=new ArrayList<Xpage>();
		XmlPullParser p=Xml.newPullParser();
		try {
			p.setInput(inp, null);
			for(int e=p.getEventType(); e!=XmlPullParser.END_DOCUMENT; e=p.next()) {
				if(e!=XmlPullParser.START_TAG) continue;
				// Tags other than page, opis and img, such as album, are skipped.
				Xpage page=pages.isEmpty() ? null : pages.get(pages.size()-1);
				if(p.getName().equals("page")) pages.add(new Xpage(p.getAttributeValue(null, "title")));
				else if(p.getName().equals("opis")) page.opis=p.nextText().trim();
				else if(p.getName().equals("img")) {
					// Giving the AssetManager makes this an album picture, not an own photo.
					Xbitmap b=new Xbitmap(context.getAssets(), p.getAttributeValue(null, "src"));
					b.shiftX=attribute(p, "shiftx");
					b.shiftY=attribute(p, "shifty");
					b.align=attribute(p, "align");
					b.valign=attribute(p, "valign");
					page.add(b);
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
		album.pages=pages.toArray(new Xpage[0]);
	}
	/**
	 * A missing attribute gives 0, which draws the picture unshifted and centred. A value that is
	 * not a decimal integer throws NumberFormatException out of loadData.
	 */
	private static int attribute(XmlPullParser p, String name) {
		String s=p.getAttributeValue(null, name);
		return s==null ? 0 : Integer.parseInt(s);
	}
}
