/*
 * Opens MainActivity through a real login against SchoolWebService. It checks the sorted rows, the
 * saved table, the stored stops, bus and route, and boarding toggles. It also covers logout
 * followed by a login with another driver, About Us, and the alerts for a refused or missing
 * reply. The tall screen lets every row be a laid-out child, which rows() reads.
 */
package com.jalvavia.drivernewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The trip screen: students by stop, boarding, logout and About Us; tall enough for all rows. */
@Config(qualifiers = "h800dp")
public class TripTest extends AppTest {

	@Test
	public void listShowsTheTripsStudentsByStop() {
		MainActivity trip = openTrip("D100");

		assertEquals(webService.trip(), ((TextView) trip.findViewById(R.id.text_status)).getText().toString());
		// Each row reads as "stop|name|id|icon". The stop title is filled only on the first row of
		// each stop and is blank on the rest.
		assertEquals(Arrays.asList("Church Street|Chitra Nair|ST3|remove", "|David Paul|ST4|remove",
				"Lake Road|Asha Rao|ST1|remove", "|Ben Thomas|ST2|remove"), rows(trip));
		// Scrolled back up, rows are drawn again out of list order.
		ListView list = (ListView) trip.findViewById(R.id.list_students);
		// Row 1 is drawn before row 0 and still hides its title, so visibility must depend on
		// position alone, not on the row drawn last.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.main_title).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.main_title).getVisibility());
		Cursor saved = TravelDatabase.getInstance(app).getReadableDatabase().rawQuery(
				"SELECT student_Id, bus_ID, rounte_Id, board_Status FROM studentlist ORDER BY student_Id", null);
		List<String> savedRows = new ArrayList<String>();
		while (saved.moveToNext()) {
			savedRows.add(saved.getString(0) + " " + saved.getString(1) + " " + saved.getString(2) + " " + saved.getString(3));
		}
		saved.close();
		assertEquals(Arrays.asList("ST1 B1 R1 false", "ST2 B1 R1 false", "ST3 B1 R1 false", "ST4 B1 R1 false"), savedRows);
		List<String> stops = new ArrayList<String>();
		for (StopAreaStudents stop : SchoolBuzzApp.getInstance().getCommonList()) {
			stops.add(stop.getStop_id() + " " + stop.getStop_latitude() + " " + stop.getStop_longitude());
		}
		// Coordinates stay as the strings sent, so "12.9750" keeps its trailing zero.
		assertEquals(Arrays.asList("S1 12.9716 77.5946", "S2 12.9750 77.6050"), stops);
		assertEquals("B1", preferences().getBusId());
		assertEquals("R1", preferences().getRouteId());
		assertEquals(webService.trip(), preferences().getCurrentType());
	}

	@Test
	public void touchOnARowTurnsItsBoarding() {
		MainActivity trip = openTrip("D100");
		ListView list = (ListView) trip.findViewById(R.id.list_students);

		// Child 2 is Asha Rao, the first Lake Road row. The icon checked next changes only after
		// the reload that follows BoardStatus.
		touch(list.getChildAt(2));
		assertEquals(Boolean.TRUE, webService.boarded("ST1"));
		assertEquals("Lake Road|Asha Rao|ST1|accept", rows(trip).get(2));

		// A second touch sends the opposite value again.
		touch(list.getChildAt(2));
		assertEquals(Boolean.FALSE, webService.boarded("ST1"));
		assertEquals("Lake Road|Asha Rao|ST1|remove", rows(trip).get(2));
	}

	@Test
	public void logoutLetsAnotherDriverLogIn() {
		openTrip("D100");
		// Started again, LoginScreen opens the trip with what it stored.
		MainActivity trip = Robolectric.buildActivity(MainActivity.class,
				shadowOf(openLogin()).getNextStartedActivity()).setup().get();
		idle();

		shadowOf(trip).clickMenuItem(R.id.action_logout);
		idle();

		assertFalse(webService.isLoggedIn("D100"));
		assertEquals("stop", shadowOf(app).getNextStartedService().getStringExtra("user_action"));
		assertFalse(preferences().getLoginsuccess());
		assertEquals(LoginScreen.class.getName(),
				shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
		assertTrue(trip.isFinishing());
		// Only D200's students are listed, so the previous trip's rows are replaced.
		assertEquals(Arrays.asList("Market Square|Esha Menon|ST5|remove", "|Farid Khan|ST6|remove"),
				rows(openTrip("D200")));
		assertTrue(webService.isLoggedIn("D200"));
	}

	@Test
	public void aboutUsShowsTheFeatures() {
		MainActivity trip = openTrip("D100");

		shadowOf(trip).clickMenuItem(R.id.action_about);
		AboutUs about = Robolectric.buildActivity(AboutUs.class,
				shadowOf(trip).getNextStartedActivity()).setup().get();

		assertTrue(((TextView) about.findViewById(R.id.txtOfc3)).getText().toString()
				.contains("\u2022 Marking boarding attendance of students."));
	}

	@Test
	public void refusedOrMissingReplyShowsAnAlert() {
		// Only "key" is given. D999 is not known to the service.
		Intent unknown = new Intent(app, MainActivity.class).putExtra("key", "D999");
		Robolectric.buildActivity(MainActivity.class, unknown).setup();
		idle();
		// The server's message is shown exactly, without a final period.
		assertEquals("Driver does not exists", latestAlert());

		webService.stop();
		Robolectric.buildActivity(MainActivity.class, unknown).setup();
		idle();
		assertEquals("Network Problem.", latestAlert());
	}

	private List<String> rows(MainActivity trip) {
		ListView list = (ListView) trip.findViewById(R.id.list_students);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView icon = (ImageView) row.findViewById(R.id.image_view_status);
			rows.add(((TextView) row.findViewById(R.id.main_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.sub_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.second_sub_title)).getText() + "|"
					+ (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_action_accept
							? "accept" : "remove"));
		}
		return rows;
	}

	private void touch(View row) {
		// Down, then up, because the row's listener acts only on ACTION_UP.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}
}
