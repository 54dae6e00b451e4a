/*
 * Drives the launcher screen FirstScreen under Robolectric and checks its search form: destination
 * and hotel-name searches, the near-me location flow, the form scrolling when the city field is
 * tapped, and how it behaves across rotation and saved state. Before each test, startFromLauncher
 * resets the static fields of FirstScreen and StaticLocationClass, because they outlive any one
 * activity and would carry one test's state into the next. The helpers search, results and
 * alertTitle read back what the screen started or showed. The shadow location manager stands in
 * for the device's providers, so a test sets providers and cached fixes before it clicks near-me.
 * locateAfterSettings replays the trip through the location settings, and several tests build on
 * it.
 */
package com.melderel.hotelsfortablets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.garridex.hotelsfortablets.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {
	/**
	 * Set anew by startFromLauncher before each test; locations is the shadow of the same system
	 * location manager that the screen uses, so what a test sets here is what the screen reads.
	 */
	ActivityController<FirstScreen> controller;
	FirstScreen screen;
	ShadowLocationManager locations;

	/** Starts the app from its launcher intent with the static state of a fresh start. */
	@Before
	public void startFromLauncher() {
		// Static state survives between tests in one JVM, so it must be cleared before the
		// activity is built; otherwise a leftover fix or edit flag changes what onCreate and back
		// do.
		StaticLocationClass.m_CurLoc = null;
		FirstScreen.edit_flag = false;
		FirstScreen.lmgr = null;
		FirstScreen.mProgressDialog = null;
		FirstScreen.m_prgisShowing = false;
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the launcher entry stops being FirstScreen, so every test runs against
		// the screen users actually land on.
		assertEquals(FirstScreen.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so the views are
		// laid out and have real heights.
		controller = Robolectric.buildActivity(FirstScreen.class, launch).setup();
		screen = controller.get();
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		idle();
	}

	/** Ends the screen, as leaving the app does, so that no timeout of this test outlives it. */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * Runs the tasks queued on the main looper so far; tests call it after each action so posted
	 * work has run before they assert.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until what the app's own threads post has shown, or 15 seconds pass. */
	static void idleUntil(BooleanSupplier shown) throws InterruptedException {
		// 150 rounds of 100 ms give the 15-second cap. Real sleeps let the app's own threads run,
		// and each idle then delivers what they posted. On timeout it returns quietly and the
		// caller's assertion reports the failure.
		for (int i = 0; i < 150 && !shown.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
	}

	MyText city() {
		return screen.findViewById(R.id.text_cityName);
	}

	/**
	 * Robolectric records which layout resource inflated a view, so this tells the portrait layout
	 * from the landscape one.
	 */
	int layoutShown() {
		return screen.findViewById(R.id.linear).getSourceLayoutResId();
	}

	int formScroll() {
		return screen.findViewById(R.id.linear).getScrollY();
	}

	/** Types into the city field, presses search and returns the intent it started, if any. */
	Intent search(String text) {
		city().setText(text);
		screen.findViewById(R.id.searchbydesorname).performClick();
		idle();
		// Returns null when the click started nothing, as happens with empty input, and consumes
		// the intent so the next call sees only newer ones.
		return shadowOf(screen).getNextStartedActivity();
	}

	static String alertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when there is no alert or the latest one has been dismissed, so an old alert is
		// never read as the current one.
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getTitle()) : null;
	}

	String text(int id) {
		return screen.getString(id);
	}

	static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	void pressBack() {
		// Sent through dispatchKeyEvent so that the activity's own back handling runs, as it does
		// on a device.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Asserts the intent opens the results screen with a URL holding each part. */
	static void results(Intent intent, String... parts) {
		assertEquals(WebViewDemo.class.getName(), intent.getComponent().getClassName());
		assertEquals("1.0", intent.getStringExtra("VERSION_NAME"));
		String url = intent.getStringExtra("WEB_STR");
		// The URL is the failure message, so a missing part shows the whole URL that was built.
		for (String part : parts)
			assertTrue(url, url.contains(part));
	}

	@Test
	public void startsFullScreenInPortraitDestinationMode() {
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(R.layout.scrolling_firstscreen2, layoutShown());
		assertTrue(((RadioButton) screen.findViewById(R.id.RadioButton01)).isChecked());
		assertTrue(FirstScreen.portrait_mode);
	}

	@Test
	public void destinationSearchOpensResultsOrAsksForADestination() {
		// Input of only spaces counts as empty: nothing starts and the destination alert is shown
		// instead.
		assertNull(search("   "));
		assertEquals(text(R.string.city_error_info), alertTitle());

		results(search("New York"), "ss=New%20York&si=ci,ai,re");
	}

	@Test
	public void hotelNameSearchUsesItsOwnHintUrlAndDialog() {
		// Hotel-name mode changes the hint, the empty-input alert and the URL parameters; clicking
		// RadioButton01 afterwards must restore all three.
		screen.findViewById(R.id.RadioButton02).performClick();
		assertEquals(text(R.string.hotel_hint), city().getHint().toString());
		assertNull(search(""));
		assertEquals(text(R.string.hotel_info), alertTitle());
		results(search("Ritz"), "ss=Ritz&si=ho");

		screen.findViewById(R.id.RadioButton01).performClick();
		assertEquals(text(R.string.des_hint), city().getHint().toString());
		results(search("Rome"), "ss=Rome&si=ci");
	}

	@Test
	public void nearMeOpensResultsAroundTheLastFix() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// With a cached network fix the results start at once with no wait, and the coordinates go
		// into the URL as given: 40.5 and -74.25.
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 40.5, -74.25));
		screen.findViewById(R.id.Button02).performClick();
		results(shadowOf(screen).getNextStartedActivity(), "latitude=40.5&longitude=-74.25&radius=10&order=distance");

		// With no cached fix it waits for one.
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		screen.findViewById(R.id.Button02).performClick();
		waitingForGps();
		// The simulated GPS fix reaches the screen's update listener, which starts the results
		// with 48.5 and 2.25.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.5, 2.25));
		idle();
		results(shadowOf(screen).getNextStartedActivity(), "latitude=48.5&longitude=2.25&radius=10");
	}

	@Test
	public void cityTapScrollsTheFormUpAndBackUndoesItBeforeClosing() {
		int height = screen.findViewById(R.id.LinearLayout05).getHeight();
		assertTrue(height > 0);
		city().performClick();
		// For example, if LinearLayout05 is 100 px high the form scrolls to 450; the int cast
		// truncates, so a height of 33 gives 148.
		assertEquals((int) (height * 4.5), formScroll());
		assertTrue(FirstScreen.edit_flag);

		// The first back only undoes the scroll and clears edit_flag, and the activity stays open.
		pressBack();
		assertEquals(0, formScroll());
		assertFalse(FirstScreen.edit_flag);
		assertFalse(screen.isFinishing());

		// A fix is set so that the second back can be seen clearing it while the screen closes.
		StaticLocationClass.m_CurLoc = fix(LocationManager.GPS_PROVIDER, 1, 2);
		pressBack();
		assertTrue(screen.isFinishing());
		assertNull(StaticLocationClass.m_CurLoc);
	}

	@Test
	public void imeBackTellsTheListenerAndScrollsTheFormBack() {
		// Single-element arrays, because the lambda can only capture effectively final locals.
		MyText[] told = new MyText[1];
		String[] text = new String[1];
		city().setOnEditTextImeBackListener((ctrl, typed) -> { told[0] = ctrl; text[0] = typed; });
		city().performClick();
		city().setText("Oslo");
		// Called directly, as the keyboard would deliver it before the activity sees the key.
		city().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertSame(city(), told[0]);
		assertEquals("Oslo", text[0]);
		assertEquals(0, formScroll());
	}

	@Test
	public void rotationBindsTheNewLayout() {
		screen.findViewById(R.id.RadioButton02).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		// Getting the same instance back shows the screen handles the change itself and rebinds
		// the new layout in place, rather than being recreated.
		controller.configurationChange();
		assertSame(screen, controller.get());
		assertEquals(R.layout.scrolling_firstscreen3, layoutShown());
		// Hotel mode was picked before rotating, yet the search uses the destination parameters,
		// so the rebound layout starts in destination mode.
		results(search("Paris"), "ss=Paris&si=ci");
		int height = screen.findViewById(R.id.LinearLayout06).getHeight();
		assertTrue(height > 0);
		city().performClick();
		// In landscape the scroll equals the height of LinearLayout06 exactly, with no 4.5 factor.
		assertEquals(height, formScroll());
		assertTrue(FirstScreen.edit_flag);

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(R.layout.scrolling_firstscreen2, layoutShown());
		results(search("Lyon"), "ss=Lyon&");
	}

	@Test
	public void typedCityComesBackWithTheSavedState() {
		city().setText("Lisbon");
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Built without an intent, so only the bundle can bring the typed city back.
		screen = Robolectric.buildActivity(FirstScreen.class).setup(state).get();
		assertEquals("Lisbon", city().getText().toString());
	}

	/** Near-me with location off, OK to the location settings, location on, and back in the app. */
	void locateAfterSettings(Location cachedGpsFix) {
		// With both providers off, near-me asks the user to enable location sources.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		screen.findViewById(R.id.Button02).performClick();
		idle();
		AlertDialog enable = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enable \"Location sources\" in the settings menu", alertTitle());
		enable.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// A null cachedGpsFix leaves nothing cached, so the screen has to wait for a fix.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, cachedGpsFix);
		// Pausing and resuming stands for coming back from the settings screen, where the screen
		// checks the location again.
		controller.pause().resume();
		idle();
	}

	/** The "waiting for GPS" progress, asserted showing. */
	Dialog waitingForGps() {
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The cast works because ProgressDialog extends AlertDialog.
		assertEquals(text(R.string.waiting_gps_info), shadowOf((AlertDialog) progress).getMessage().toString());
		return progress;
	}

	@Test
	public void backFromSettingsACachedGpsFixOpensTheNearMeResults() {
		locateAfterSettings(fix(LocationManager.GPS_PROVIDER, 52.25, 4.5));
		results(shadowOf(screen).getNextStartedActivity(), "latitude=52.25&longitude=4.5&radius=10");
	}

	@Test
	public void backFromSettingsAGpsFixEndsTheWait() {
		locateAfterSettings(null);
		Dialog progress = waitingForGps();
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.5, 2.25));
		idle();
		assertEquals(48.5, StaticLocationClass.m_CurLoc.getLatitude(), 0);
		assertFalse(progress.isShowing());
		// An empty listener list shows the updates were removed once a fix arrived.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void cancellingTheWaitStopsTheUpdates() {
		locateAfterSettings(null);
		waitingForGps().cancel();
		idle();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void noGpsFixInTenSecondsOffersTheMobileNetwork() throws InterruptedException {
		locateAfterSettings(null);
		waitingForGps();
		// The timeout runs off the main thread, so the test has to wait in real time.
		idleUntil(() -> text(R.string.gps_not_find).equals(alertTitle()));
		assertEquals(text(R.string.gps_not_find), alertTitle());
		// The network fix is set before the negative button is pressed, so that choice finds it.
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 41.5, 12.5));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		results(shadowOf(screen).getNextStartedActivity(), "latitude=41.5&longitude=12.5&radius=10");
	}
}
