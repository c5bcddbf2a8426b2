/*
 * Runs the driver's trip screen. On creation it takes the driver id and trip status from the
 * launching intent, or from BetPreferences when the intent has no driver id, and posts StudentList
 * through ServiceCall. A successful reply goes to showStudents, which stores the bus and route,
 * rewrites the TravelDatabase trip table, lists the students and hands the stops to SchoolBuzzApp.
 * It then schedules the repeating alarm that starts PeriodicalUpdateService. A row touch posts
 * BoardStatus, and its success reloads the list. Logout posts Logout, and its success stops the
 * service and returns to LoginScreen.
 */
package com.jalvavia.drivernewapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.gps.PeriodicalUpdateService;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip screen: the driver's students grouped by stop, where a touch on a row marks the student as
 * boarded or not; its menu opens About Us or logs the driver out.
 */
public class MainActivity extends Activity {

	private final static int AVL_UPDATE_PENDING_INTENT_ID = 1001;

	String Str_driverId, Str_timestatus;
	TextView text_status;
	ListView list_students;
	/**
	 * Replaced, not cleared, by each StudentList reply. It must stay the same list the adapter was
	 * built with, because mTouchListener finds a student by the row's adapter position.
	 */
	ArrayList<Bustraveldblist> students = new ArrayList<Bustraveldblist>();
	/**
	 * Holds the dialog of the latest ServiceCall. It is set in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog p_dialog1;
	BetPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = BetPreferences.getInstance(MainActivity.this);

		// LoginScreen's already-logged-in path starts this screen with no extras.
		Str_driverId = getIntent().getStringExtra("key");
		Str_timestatus = getIntent().getStringExtra("key_stuts");
		// Only a missing driver id chooses the stored values. A launch with "key" but no
		// "key_stuts" keeps a null status.
		if (Str_driverId == null) {
			Str_driverId = preferences.getDriverID();
			Str_timestatus = preferences.getTimestatus();
		}

		text_status = (TextView) findViewById(R.id.text_status);
		text_status.setText(Str_timestatus);
		list_students = (ListView) findViewById(R.id.list_students);

		new ServiceCall("StudentList").execute();
	}

	/** A touch on a row sends the opposite of that student's boarding status. */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for every event at the end is what lets the row receive the ACTION_UP
			// after the ACTION_DOWN. Acting only on ACTION_UP sends one request per tap.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Bustraveldblist student = students.get(list_students.getPositionForView(v));
				// Any value other than a case-insensitive "true" counts as not boarded. For
				// example, "false" sends "true", and "TRUE" sends "false".
				boolean boarded = student.getboardStatus().equalsIgnoreCase("true");
				// The row is not changed here. Its icon changes only when the BoardStatus success
				// reloads the list from the server.
				new ServiceCall("BoardStatus", "studentId", student.getStudId(),
						"boardStatus", String.valueOf(!boarded)).execute();
			}
			return true;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_about) {
			startActivity(new Intent(MainActivity.this, AboutUs.class));
			return true;
		}
		if (item.getItemId() == R.id.action_logout) {
			new ServiceCall("Logout").execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Keeps the trip's students and stops, and shows the students sorted by stop. */
	private void showStudents(JSONObject reply) throws JSONException {
		preferences.putBusId(reply.getString("busId"));
		preferences.putRouteId(reply.getString("routeId"));
		preferences.putCurrentType(Str_timestatus);

		TravelDatabase database = TravelDatabase.getInstance(MainActivity.this);
		// Emptied first, so the table holds only this reply's rows.
		database.deleteList();
		students = new ArrayList<Bustraveldblist>();
		JSONArray studentArray = reply.getJSONArray("Students");
		for (int i = 0; i < studentArray.length(); i++) {
			JSONObject student = studentArray.getJSONObject(i);
			// The bus id, capacity and route come from the top level of the reply and are repeated
			// in every row.
			Bustraveldblist row = new Bustraveldblist(reply.getString("busId"),
					reply.getString("busCapacity"), reply.getString("routeId"),
					student.getString("boardStatus"), student.getString("studentName"),
					student.getString("studentId"), student.getString("stopName"));
			database.addToTrips(row);
			students.add(row);
		}
		// Sorted before the adapter is built, so list positions, and the indexes mTouchListener
		// uses, follow the sorted order.
		Collections.sort(students, new AreaComparator());
		list_students.setAdapter(new SampleArrayAdapter(MainActivity.this,
				R.layout.list_model_view, students, mTouchListener));

		ArrayList<StopAreaStudents> stops = new ArrayList<StopAreaStudents>();
		JSONArray stopArray = reply.getJSONArray("Stops");
		for (int i = 0; i < stopArray.length(); i++) {
			JSONObject stop = stopArray.getJSONObject(i);
			stops.add(new StopAreaStudents(stop.getString("stopId"), stop.getString("latitude"),
					stop.getString("longitude")));
		}
		SchoolBuzzApp.getInstance().setCommonList(stops);
		// This runs after every successful StudentList, including each reload after a boarding
		// change. AlarmManager replaces an alarm whose PendingIntent is equal, so repeated loads
		// keep one alarm.
		schedulePositionService(reply.getString("busId"));
	}

	/**
	 * Starts the position service every 60 s, the shortest repeat AlarmManager keeps; the service
	 * cancels the alarm with the same request code and intent.
	 */
	private void schedulePositionService(String busId) {
		Intent iService = new Intent(MainActivity.this, PeriodicalUpdateService.class);
		iService.putExtra("user_action", "start");
		iService.putExtra("BusId", busId);
		PendingIntent pIService = PendingIntent.getService(MainActivity.this,
				AVL_UPDATE_PENDING_INTENT_ID, iService, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, so the service starts at once and then every 60000 ms.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000L,
				pIService);
	}

	/** Stops the position service, clears the login and goes back to the login form. */
	private void logout() {
		Intent stopService = new Intent(MainActivity.this, PeriodicalUpdateService.class);
		stopService.putExtra("user_action", "stop");
		// The stop request goes to the service as a start command carrying "user_action" = "stop".
		startService(stopService);
		// With the flag false, LoginScreen shows its form instead of forwarding straight back to
		// this screen.
		preferences.putLoginsuccess(false);
		startActivity(new Intent(MainActivity.this, LoginScreen.class));
		// Finishing removes this screen, so Back from the login form does not return to the trip.
		finish();
	}

	public void show_alert_withoutload(String msg) {
		new AlertDialog.Builder(MainActivity.this).setTitle("School Bus").setMessage(msg)
				.setCancelable(false).setPositiveButton("Ok", null).show();
	}

	/**
	 * Sends one web-service function for this driver, in LoginScreen's request form, on a
	 * background thread and handles the reply on the UI thread.
	 */
	public class ServiceCall extends AsyncTask<String, Void, JSONObject> {

		String functionName;
		/**
		 * Alternating names and values, read two at a time. An odd count throws in doInBackground
		 * and ends as the "Network Problem." alert.
		 */
		String[] namesAndValues;

		ServiceCall(String functionName, String... namesAndValues) {
			this.functionName = functionName;
			this.namesAndValues = namesAndValues;
		}

		@Override
		public void onPreExecute() {
			p_dialog1 = new ProgressDialog(MainActivity.this);
			p_dialog1.setMessage("Loading ... Please wait...");
			p_dialog1.setCancelable(false);
			p_dialog1.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				JSONObject Parameter = new JSONObject();
				// Every request carries these two fields. A pair with the same name added below
				// replaces them, because JSONObject.put overwrites.
				Parameter.put("schoolid", "1");
				Parameter.put("driverId", Str_driverId);
				for (int i = 0; i < namesAndValues.length; i += 2) {
					Parameter.put(namesAndValues[i], namesAndValues[i + 1]);
				}
				JSONObject mainJ = new JSONObject();
				mainJ.put("Parameter", Parameter);
				// For example, BoardStatus sends
				// {"Parameter":{"schoolid":"1","driverId":"D100","studentId":"ST1","boardStatus":"true"},"functionName":"BoardStatus"}
				// as the form field "Request".
				mainJ.put("functionName", functionName);

				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("Request", mainJ.toString()));
				// The "webservice.url" system property is read on each call, so changing it
				// redirects the next request.
				HttpPost httppost = new HttpPost(System.getProperty("webservice.url", "https://schoolbus.example/webservice/client.php"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = new DefaultHttpClient().execute(httppost);
				// The HTTP status is not examined. Any body that parses as JSON is returned as the
				// reply.
				return new JSONObject(EntityUtils.toString(response.getEntity()));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onPostExecute(JSONObject reply) {
			// Dismissed before any branch, so no outcome leaves the dialog up.
			p_dialog1.dismiss();
			if (reply == null) {
				show_alert_withoutload("Network Problem.");
			} else if (!reply.optString("Response").equalsIgnoreCase("Success")) {
				// The server's text is shown as sent, for example "Driver does not exists". A
				// reply with no "Response" shows an empty message.
				show_alert_withoutload(reply.optString("Response"));
			} else if (functionName.equals("StudentList")) {
				try {
					showStudents(reply);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (functionName.equals("BoardStatus")) {
				new ServiceCall("StudentList").execute();
			} else {
				// Only Logout reaches this branch.
				logout();
			}
		}
	}
}
