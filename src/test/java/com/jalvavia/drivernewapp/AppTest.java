package com.jalvavia.drivernewapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import webservice.SchoolWebService;

/**
 * Runs the app against the stand-in web service on a free port of 127.0.0.1, with a connected
 * Wi-Fi network and GPS on; AsyncTasks run at once, their results when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected SchoolWebService webService;
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final LocationManager locationManager =
			(LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void startWebService() throws Exception {
		// Both singletons outlive a test in the same JVM. Clearing them gives each test fresh
		// preferences and a fresh database.
		ReflectionHelpers.setStaticField(BetPreferences.class, "sCommonPref", null);
		ReflectionHelpers.setStaticField(TravelDatabase.class, "mInstance", null);
		// Port 0 lets the system pick a free port.
		webService = new SchoolWebService(0);
		// ServiceCall reads this property on every request, so it must be set before any screen
		// sends one.
		System.setProperty("webservice.url", webService.url());
		setNetwork(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopWebService() {
		webService.stop();
	}

	protected BetPreferences preferences() {
		return BetPreferences.getInstance(app);
	}

	/** A connected Wi-Fi network or none, with mobile data off; typed as a device reports them. */
	protected void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			boolean up = connected && type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			// Set by hand so that a check on the type name sees "WIFI" or "MOBILE", as on a
			// device.
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	/** A GPS fix a minute after the last, as the device's receiver reports it. */
	protected void fix(double latitude, double longitude) {
		// The clocks advance first, so each location's times are a minute newer than the last
		// one's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		// Runs the listeners that receive the location on the main looper.
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens LoginScreen and connects its location client. */
	protected LoginScreen openLogin() {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		idle();
		return login;
	}

	/** Types the driver id, taps the login button and waits for the reply. */
	protected void tapLogin(LoginScreen login, String driverId) {
		((EditText) login.findViewById(R.id.spinner_bus_id)).setText(driverId);
		login.findViewById(R.id.Search_bt).performClick();
		idle();
	}

	/** Logs the driver in through LoginScreen and opens the trip screen that it starts. */
	protected MainActivity openTrip(String driverId) {
		ActivityController<LoginScreen> login = Robolectric.buildActivity(LoginScreen.class).setup();
		idle();
		tapLogin(login.get(), driverId);
		// Taken from the login screen, this intent carries the extras the trip screen reads.
		Intent started = shadowOf(login.get()).getNextStartedActivity();
		// Covered by the trip screen, LoginScreen stops as on a device.
		login.pause().stop();
		MainActivity trip = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		idle();
		return trip;
	}

	protected String latestAlert() {
		// Only the most recent dialog is read, so each check must follow the action that raised
		// its alert.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
