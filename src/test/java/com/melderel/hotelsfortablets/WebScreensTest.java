/*
 * Checks the two web screens, WebViewDemo for results and Webextension for followed links. Each is
 * built from the intent the screen before it sends, and the page's side is then acted out through
 * the shadow WebView. resultsIntent reuses FirstScreenTest's setup and search to get a real
 * results intent, so it depends on those helpers keeping their behaviour. checkPage holds the
 * checks both screens share: the loaded URL, progress while loading, the script run after loading,
 * reloading after recreation, JavaScript alerts, the bridge, back navigation and the search
 * button.
 */
package com.melderel.hotelsfortablets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.garridex.hotelsfortablets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * The link a results page follows, which must arrive in the link screen as WEB_URL.
	 */
	static final String LINK = "http://www.booking.com/hotel/nl/example.html";

	/** The results intent that FirstScreen sends for a destination search. */
	static Intent resultsIntent() {
		// Used as a plain object, so JUnit runs no @Before here and setup is called by hand.
		FirstScreenTest first = new FirstScreenTest();
		first.startFromLauncher();
		return first.search("Amsterdam");
	}

	/** Waits for the progress that the web client posts from its own thread. */
	static Dialog progressShown() throws InterruptedException {
		// The web client shows the progress from its own thread, so it is polled with real sleeps.
		FirstScreenTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		return dialog;
	}

	/** Plays the page's part for a web screen that was handed url, and checks what it shows. */
	static void checkPage(ActivityController<? extends Activity> controller, String url) throws Exception {
		Activity screen = controller.get();
		WebView web = screen.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(web);
		assertEquals(url, page.getLastLoadedUrl());
		assertEquals("1.0", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());

		Dialog progress = progressShown();
		assertEquals(screen.getString(R.string.just_moment), shadowOf((AlertDialog) progress).getMessage().toString());
		// Called directly, because Robolectric's WebView loads nothing and never finishes a page
		// by itself.
		page.getWebViewClient().onPageFinished(web, url);
		assertFalse(progress.isShowing());
		// After loading, the screen runs a javascript: URL that hides the element with id 'or'.
		assertEquals("javascript:document.getElementById('or').style.display = 'none'", page.getLastLoadedUrl());

		// Recreated from its saved state, as after the process was killed, it loads the page again.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// The saved state holds the view hierarchy, and the recreated screen still loads the page
		// again from its intent.
		assertTrue(state.containsKey("android:viewHierarchyState"));
		Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state).get();
		assertEquals(url, shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());

		boolean[] confirmed = new boolean[1];
		// The receiver records the JsResult outcome, so pressing the positive button must confirm
		// it as true.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(page.getWebChromeClient().onJsAlert(web, url, "Sold out", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sold out", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FirstScreenTest.idle();
		assertTrue(confirmed[0]);

		// The page calls the bridge by reflection, as WebView does, and from Android 4.2 only annotated methods.
		Object bridge = page.getJavascriptInterface("HTMLOUT");
		java.lang.reflect.Method showToast = bridge.getClass().getDeclaredMethod("showToast", String.class);
		assertTrue(showToast.isAnnotationPresent(JavascriptInterface.class));
		showToast.invoke(bridge, "Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// Two history entries make going back possible, so back must be consumed and call goBack
		// once instead of finishing.
		page.pushEntryToHistory(url);
		page.pushEntryToHistory(LINK);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, page.getGoBackInvocations());

		screen.findViewById(R.id.search_button).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(FirstScreen.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP returns to the existing FirstScreen instead of stacking a new one on top.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void resultsScreenShowsTheSearchedUrl() throws Exception {
		Intent intent = resultsIntent();
		checkPage(Robolectric.buildActivity(WebViewDemo.class, intent).setup(),
				intent.getStringExtra("WEB_STR"));

		WebViewDemo other = Robolectric.buildActivity(WebViewDemo.class, intent).setup().get();
		// Called directly with no view, as a layout click handler could be, and it still finishes
		// the screen.
		other.button_click(null);
		assertTrue(other.isFinishing());
	}

	@Test
	public void followedLinkOpensInTheLinkScreen() throws Exception {
		WebViewDemo results = Robolectric.buildActivity(WebViewDemo.class, resultsIntent()).setup().get();
		WebView web = results.findViewById(R.id.webview);
		// Returning true means the results WebView does not load the link itself; the link screen
		// is started with it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		Intent link = shadowOf(results).getNextStartedActivity();
		assertEquals(Webextension.class.getName(), link.getComponent().getClassName());
		assertEquals(LINK, link.getStringExtra("WEB_URL"));
		checkPage(Robolectric.buildActivity(Webextension.class, link).setup(), LINK);
	}
}
