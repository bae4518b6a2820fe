/*
 * Runs the wiki screen against a local HTTP server that serves stubs/wiki. It covers a page the
 * stubs know and one they do not, and checks WikiClient.decodeText on wiki markup.
 */
package com.milero.fungi;

import static com.milero.fungi.FungiAlbumActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import wiki.WikiServer;
import yuku.androidsdk.com.android.internal.view.menu.MenuBuilder;

@RunWith(RobolectricTestRunner.class)
public class FungiWebActivityTest {
	private HttpServer server;

	@Before
	public void startWikipediaOnThisMachine() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		server=WikiServer.start(0, new File("stubs/wiki"));
		// fungi.wiki is set before each test and cleared after it, so no test leaks the address
		// into the next.
		System.setProperty("fungi.wiki", "http://127.0.0.1:"+server.getAddress().getPort());
	}
	@After
	public void stop() {
		System.clearProperty("fungi.wiki");
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}
	/** Opens the wiki screen that the album started, as Android would after pausing the album. */
	private static FungiWebActivity open(ActivityController<FungiAlbumActivity> album) throws Exception {
		// The album started the web screen itself, so the intent is taken from the album's shadow.
		Intent started=shadowOf(album.get()).getNextStartedActivity();
		// Pausing first follows the order Android uses when a new activity covers the album.
		album.pause();
		FungiWebActivity web=Robolectric.buildActivity(FungiWebActivity.class, started).setup().get();
		ShadowWebView view=shadowOf((WebView) web.findViewById(R.id.webView1));
		// Waits up to about 2 s for data to reach the WebView; if none comes, web is returned with
		// nothing loaded.
		for(int i=0; i<200 && view.getLastLoadDataWithBaseURL()==null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return web;
	}

	@Test
	public void theOptionsMenuShowsTheSpeciesArticle() throws Exception {
		ActivityController<FungiAlbumActivity> album=AppStart.openAlbum();
		album.get().setCurrentPage(1);
		Menu menu=new MenuBuilder(album.get());
		album.get().onCreateOptionsMenu(menu);
		// Item 2 of the options menu opens the species' wiki article.
		album.get().onOptionsItemSelected(menu.getItem(2));
		FungiWebActivity web=open(album);
		// The heading is getTytul(false): the name before " (".
		assertEquals("Borowik szlachetny", ((TextView) web.findViewById(R.id.textView1)).getText().toString());
		String html=shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<i>Boletus edulis</i>"));
		assertTrue(html.contains("w 90% złożony z wody"));
	}

	@Test
	public void theCardMenuOnAPageWikipediaDoesNotKnowLeavesTheViewEmpty() throws Exception {
		ActivityController<FungiAlbumActivity> album=AppStart.openAlbum();
		card(album.get(), R.id.view_wiki);
		FungiWebActivity web=open(album);
		// "Atlas grzybów" has no " (", so the whole title is the heading.
		assertEquals("Atlas grzybów", ((TextView) web.findViewById(R.id.textView1)).getText().toString());
		// The stubs have no article for it, so the WebView gets no data.
		assertNull(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void decodeTextCutsTemplatesAndReferencesAndUnwrapsLinks() {
		// {{b}} is a template and is cut whole.
		assertEquals("ac", WikiClient.decodeText("a{{b}}c"));
		assertEquals("ab", WikiClient.decodeText("a<ref name=x>1</ref>b"));
		// Self-closing refs and refs with content are both removed.
		assertEquals("abc", WikiClient.decodeText("a<ref name=x/>b<ref>1</ref>c"));
		// A stray closing ]] is dropped, and [[A|b]] keeps only the text after the bar.
		assertEquals("x b c", WikiClient.decodeText("x]] [[A|b]] c"));
		// A link without a bar keeps its target text.
		assertEquals("borowik i grzyb", WikiClient.decodeText("[[Borowik szlachetny|borowik]] i [[grzyb]]"));
	}
}
