/*
 * Checks PeriodicalUpdateService as the trip screen's alarm starts it. The alarm must carry the
 * expected interval, request code and extras. Each start command must report the bus position and
 * mark a stop reached within 20 m. The no-network toast must show once, and logout must cancel
 * both the alarm and the location updates.
 */
package com.jalvavia.drivernewapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.cyvoza.gps.PeriodicalUpdateService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** The position service, started as Android starts it from the trip screen's alarm. */
public class PositionServiceTest extends AppTest {

	/** 15 m and 25 m north of stop S1, at 12.9716, 77.5946. */
	private static final double NEAR_S1 = 12.9716 + 15 / 111320.0, BESIDE_S1 = 12.9716 + 25 / 111320.0;

	/**
	 * Set by startFromAlarm so that the logout test can use the trip screen's menu.
	 */
	private MainActivity trip;

	@Test
	public void tripLoadSchedulesTheService() {
		openTrip("D100");

		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(60000, alarm.getIntervalMs());
		// Equals MainActivity's AVL_UPDATE_PENDING_INTENT_ID.
		assertEquals(1001, shadowOf(alarm.operation).getRequestCode());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PeriodicalUpdateService.class.getName(), intent.getComponent().getClassName());
		assertEquals("start", intent.getStringExtra("user_action"));
		assertEquals("B1", intent.getStringExtra("BusId"));
	}

	@Test
	public void startReportsThePositionAndStopsWithin20m() {
		ServiceController<PeriodicalUpdateService> service = startFromAlarm();
		// The first start comes before any fix, so no position is sent.
		service.startCommand(0, 0);
		assertNull(webService.position("B1"));

		fix(BESIDE_S1, 77.5946);
		service.startCommand(0, 1);
		// 25 m from S1 reports the position but reaches no stop. 15 m, below, reaches S1.
		assertArrayEquals(new double[] {BESIDE_S1, 77.5946}, webService.position("B1"), 1e-9);
		assertEquals(Arrays.asList(), webService.stopsReached("R1"));

		fix(NEAR_S1, 77.5946);
		service.startCommand(0, 2);
		assertArrayEquals(new double[] {NEAR_S1, 77.5946}, webService.position("B1"), 1e-9);
		assertEquals(Arrays.asList("S1"), webService.stopsReached("R1"));
	}

	@Test
	public void startWithoutNetworkShowsTheToastOnce() {
		ServiceController<PeriodicalUpdateService> service = startFromAlarm();
		setNetwork(false);

		service.startCommand(0, 1);
		// Two starts without a network, but the toast count checked below is one.
		service.startCommand(0, 2);

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("No internet source found...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutStopsTheAlarmAndTheLocationUpdates() {
		ServiceController<PeriodicalUpdateService> service = startFromAlarm();
		// After create and idle, the client has connected and registered its GPS listener.
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

		shadowOf(trip).clickMenuItem(R.id.action_logout);
		idle();
		// Delivers logout's stop intent to the same service instance.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

		assertEquals(Arrays.asList(), alarms());
		assertEquals(Arrays.asList(), shadowOf(locationManager).getLocationUpdateListeners());
		// Stopped, the service is created again, with a connected client, by the next start.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Opens the trip, then creates the service with the alarm's intent and connects it. */
	private ServiceController<PeriodicalUpdateService> startFromAlarm() {
		trip = openTrip("D100");
		// Only created. Each test sends its own start commands.
		ServiceController<PeriodicalUpdateService> service = Robolectric.buildService(
				PeriodicalUpdateService.class, shadowOf(alarms().get(0).operation).getSavedIntent()).create();
		idle();
		return service;
	}
}
