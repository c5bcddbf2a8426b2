package com.jalvavia.drivernewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import webservice.SchoolWebService;

/** A driver logs in with an assigned id through LoginScreen and the stand-in web service. */
public class LoginTest extends AppTest {

	@Test
	public void loginStoresTheDriverAndOpensTheTrip() {
		LoginScreen login = openLogin();
		fix(12.9716, 77.5946);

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
		webService.stop();
		LoginScreen login = openLogin();
		tapLogin(login, "D100");
		assertEquals("Network Problem.", latestAlert());

		webService = new SchoolWebService(0);
		System.setProperty("webservice.url", webService.url());
		login = openLogin();
		tapLogin(login, "D100");
		tapLogin(login, "D100");
		assertEquals("Sorry, this driver is already logged in.\n Try again with different DriverId", latestAlert());
		assertFalse(preferences().getLoginsuccess());
		tapLogin(login, "D999");
		assertEquals("Driver does not exists.", latestAlert());
		tapLogin(login, "  ");
		assertEquals("Please Enter the driverId.", latestAlert());
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tapLogin(login, "D100");
		assertEquals("GPS is disable!", latestAlert());
		setNetwork(false);
		tapLogin(login, "D100");
		assertEquals("NO INTERNET CONNECTION.", latestAlert());
		assertFalse(preferences().getLoginsuccess());
	}

	@Test
	public void startAfterLoginGoesStraightToTheTrip() {
		tapLogin(openLogin(), "D100");

		ActivityController<LoginScreen> again = Robolectric.buildActivity(LoginScreen.class).setup();

		assertNull(again.get().findViewById(R.id.Search_bt));
		assertEquals(MainActivity.class.getName(),
				shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
