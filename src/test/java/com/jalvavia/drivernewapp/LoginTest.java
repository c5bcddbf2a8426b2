/*
 * Drives LoginScreen through AppTest's helpers against a local SchoolWebService. A successful
 * login must store the driver, the trip and the latest fix in BetPreferences and pass the same
 * values to MainActivity as extras. Each refusal must show its own alert and leave the login flag
 * false. The screen must keep receiving fixes after a trip to location settings. A relaunch after
 * login must forward straight to the trip.
 */
package com.jalvavia.drivernewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.SchoolWebService;

/** A driver logs in with an assigned id through LoginScreen and the stand-in web service. */
public class LoginTest extends AppTest {

	@Test
	public void loginStoresTheDriverAndOpensTheTrip() {
		LoginScreen login = openLogin();
		// The fix comes before the tap because the stored coordinates are those of the latest fix.
		fix(12.9716, 77.5946);

		// The spaces around the id are expected to be trimmed, so "D100" is what gets stored and
		// sent.
		tapLogin(login, " D100 ");

		assertTrue(webService.isLoggedIn("D100"));
		BetPreferences preferences = preferences();
		assertTrue(preferences.getLoginsuccess());
		assertEquals("D100", preferences.getDriverID());
		assertEquals(webService.trip(), preferences.getTimestatus());
		assertEquals("12.9716", preferences.getBusLatitude());
		assertEquals("77.5946", preferences.getBusLongitude());
		Intent trip = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals("D100", trip.getStringExtra("key"));
		assertEquals(webService.trip(), trip.getStringExtra("key_stuts"));
		assertEquals("12.9716", trip.getStringExtra("key_latitiude"));
		assertEquals("77.5946", trip.getStringExtra("key_longtitude"));
	}

	@Test
	public void refusedLoginsShowTheirAlertsAndStoreNoLogin() throws Exception {
		// With the service stopped, the connection fails and the reply is null.
		webService.stop();
		LoginScreen login = openLogin();
		tapLogin(login, "D100");
		assertEquals("Network Problem.", latestAlert());

		// A new service on a new free port. The URL property is updated to match before the next
		// login.
		webService = new SchoolWebService(0);
		System.setProperty("webservice.url", webService.url());
		login = openLogin();
		tapLogin(login, "D100");
		// The first tap logged D100 in. The repeat is refused, and the flag checked next ends
		// false even though the first login set it.
		tapLogin(login, "D100");
		assertEquals("Sorry, this driver is already logged in.\n Try again with different DriverId", latestAlert());
		assertFalse(preferences().getLoginsuccess());
		tapLogin(login, "D999");
		assertEquals("Driver does not exists.", latestAlert());
		webService.stop();
		tapLogin(login, "D999");
		assertEquals("Network Problem.", latestAlert());
		// With the service stopped, the blank id still gets its own alert, so input is checked
		// before any request.
		tapLogin(login, "  ");
		assertEquals("Please Enter the driverId.", latestAlert());
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tapLogin(login, "D100");
		assertEquals("GPS is disable!", latestAlert());
		setNetwork(false);
		tapLogin(login, "D100");
		// GPS is still off here, yet the network alert wins, so the network is checked before GPS.
		assertEquals("NO INTERNET CONNECTION.", latestAlert());
		assertFalse(preferences().getLoginsuccess());
	}

	@Test
	public void returningFromLocationSettingsKeepsTheFixesComing() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<LoginScreen> login = Robolectric.buildActivity(LoginScreen.class).setup();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(login.get()).getNextStartedActivity().getAction());
		// Pausing, stopping, restarting and resuming mirrors a device returning from the settings
		// screen.
		login.pause().stop();
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		login.restart().resume();
		idle();
		fix(12.9716, 77.5946);

		tapLogin(login.get(), "D100");

		// The stored latitude proves the fix sent after resume reached the screen.
		assertEquals("12.9716", preferences().getBusLatitude());
	}

	@Test
	public void startAfterLoginGoesStraightToTheTrip() {
		openTrip("D100");

		// Only create(), because the screen finishes inside onCreate.
		ActivityController<LoginScreen> again = Robolectric.buildActivity(LoginScreen.class).create();

		assertNull(again.get().findViewById(R.id.Search_bt));
		assertEquals(MainActivity.class.getName(),
				shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
		// Back from the trip leaves the app, not a blank screen; finished in onCreate, it is
		// destroyed without onStop and its location client must not be left running.
		assertTrue(again.get().isFinishing());
		again.destroy();
		idle();
		// Destroying the screen must leave no GPS listener registered.
		assertEquals(Arrays.asList(), shadowOf(locationManager).getLocationUpdateListeners());
	}
}
