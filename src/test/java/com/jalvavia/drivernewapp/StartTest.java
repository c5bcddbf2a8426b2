/*
 * Launches whatever activity the manifest names as launcher, with GPS off, as on a fresh install.
 * It checks that this is LoginScreen with an EditText for the id, a "Login" button and the GPS
 * prompt.
 */
package com.jalvavia.drivernewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the launcher activity, as Android opens it on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshStartShowsLoginFormAndGpsPrompt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Taken from the package manager, so the test follows the manifest's launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		// Loaded by name from the launch intent, not by naming LoginScreen directly.
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		assertTrue(start instanceof LoginScreen);
		assertTrue(start.findViewById(R.id.spinner_bus_id) instanceof EditText);
		assertEquals("Login", ((Button) start.findViewById(R.id.Search_bt)).getText().toString());
		assertEquals("GPS is disabled,do you want enable it?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
