package com.jalvavia.drivernewapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLngBounds;
import com.cyvoza.gps.LocationUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that also keeps the device location up to date so the coordinates can be saved on a
 * successful login.
 */
public class LoginScreen extends Activity implements View.OnClickListener,GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,LocationListener {

	public static final String CURRENT_LATITUDE = "current_latitude";
	public static final String CURRENT_LONGITUDE = "current_longitude";

	private Button btnCancel;
	Button btn_search;
	EditText edit_driverId;
	String Str_response,toggle_status,spinner_values,the_string_response,time_status,Status_BusId,Str_timestatus,Str_driverId;
	ArrayList<String> states_array;
	ArrayList <SpinnerFeed>allStates;
	ProgressDialog p_dialog1;
	TextView text_title;
	BetPreferences preferences;
	BetPreferences buzzPreference;

	Boolean havenetworkconnection;
	LocationManager manager;
	InputStream inputStream;
	Cursor cursorRUThere = null;

	private String TAG = "AreuthereView";
	private boolean skipHittingService = false;

	private static final int RECEIVER_QUERY_ID = 200;
	private static final String SB_CANCEL_RUTHERE_ID = "sb_cancel_ruthere_id"; // not necessary, only in here
	private static final String SB_CANCEL_USER_ID = "sb_cancel_user_id"; // not necessary, only in here
	private static final String MAP_THIS_USER_STATUS = "map_this_user_status";
	private static final String MAP_IS_SENDER_IDENTIFY = "map_is_sender_identify";
	private static final String RUTHERE_ID = "ruthere_id";
	private static final int SENDER_QUERY_ID = 100;
	private static final int THIS_USER_UPDATE_QUERY_ID = 300;
	private String thisUserID;
	private String thisUserStatus;
	private String ruthereID;
	private String thisUserLatitude;
	private String thisUserLongitude;
	private Circle thisUserCircle;
	private LatLngBounds bounds;
	private String isSender;
	private LatLngBounds.Builder builder;
	private GoogleMap googleMap;
	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;

	// Holds the location client
	private LocationClient mLocationClient;

	/*
	 * Defines a request code to send to Google Play services This code is
	 * returned in Activity.onActivityResult
	 */
	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	boolean mUpdatesRequested = false;
	SharedPreferences mPrefs;
	SharedPreferences.Editor mEditor;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		preferences= BetPreferences.getInstance(LoginScreen.this);
		// A driver who already logged in skips the form and goes straight to MainActivity; no
		// layout is set on this path.
		if(preferences.getLoginsuccess())
		{
			try {
				// initilizeMap must run before connect() and the mPrefs/mEditor use below,
				// otherwise those fields are null.
				initilizeMap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		
			mLocationClient.connect();
			// Restore the saved updates setting, or store it as turned off
			if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
				mUpdatesRequested = mPrefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
						false);
			} else {
				/* Commit the change */
				mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
				mEditor.commit();
			}
			// This activity has no layout, so it leaves the back stack; finished in onCreate, it is
			// destroyed without onStop, and onDestroy disconnects its location client.
			Intent inMain=new Intent(LoginScreen.this,MainActivity.class);
			startActivity(inMain);
			finish();
			
		}
		else{

			setContentView(R.layout.login);
			try {
				initilizeMap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		
			mLocationClient.connect();
			// Restore the saved updates setting, or store it as turned off
			if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
				mUpdatesRequested = mPrefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
						false);
			} else {
				/* Commit the change */
				mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
				mEditor.commit();
			}


			edit_driverId=(EditText) findViewById(R.id.spinner_bus_id);
			text_title=(TextView) findViewById(R.id.settings);
			btn_search=(Button) findViewById(R.id.Search_bt);

			btn_search.setOnClickListener(this);
			manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

			// Prompting only once at startup; onClick checks GPS again before any request.
			if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(LoginScreen.this);
				// Setting Dialog Title
				alertDialog.setTitle("Driver App");
				// Setting Dialog Message
				alertDialog.setMessage("GPS is disabled,do you want enable it?");
				alertDialog.setIcon(R.drawable.appicon);
				// On pressing Yes button open the location settings
				alertDialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Intent callGPSSettingIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				});

				// on pressing cancel button
				alertDialog.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
		}


	}

	/*
	 * Initilize the location request, the preferences and the location client
	 */

	private void initilizeMap() {
		// Create the LocationRequest object
		mLocationRequest = LocationRequest.create();
		// Use high accuracy
		mLocationRequest
		.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Set the update interval to 5 seconds
		mLocationRequest.setInterval(5000L);
		// Set the fastest update interval to 1 second
		mLocationRequest.setFastestInterval(1000L);

		// start with updates turned off
		mUpdatesRequested = false;
		// Open the shared preferences
		mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",
				Context.MODE_PRIVATE);
		// Get the shared preferences editor
		mEditor = mPrefs.edit();

		// This activity acts as connection, failure and location callback, so onConnected starts
		// updates as soon as the client connects.
		mLocationClient = new LocationClient(this, this, this);
	}

	/*
	 * Called when the Activity is no longer visible at all. Stop updates and
	 * disconnect.
	 */
	@Override
	public void onStop() {

		// If the client is connected
		if (mLocationClient.isConnected()) {
			stopPeriodicUpdates();
		}

		// After disconnect() is called, the client is considered "dead".
		mLocationClient.disconnect();
		super.onStop();
	}

	@Override
	public void onPause() {
		// Save the current setting for updates
		mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", mUpdatesRequested);
		mEditor.commit();
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Connect again after onStop disconnected the client, e.g. back from the location settings.
		mLocationClient.connect();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, TAG + "ONResume");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results of the Google Play services resolution are not acted on
		switch (requestCode) {
		case CONNECTION_FAILURE_RESOLUTION_REQUEST:
			switch (resultCode) {
			case Activity.RESULT_OK:
			break;
			}
		default:
		}
	}

	@SuppressLint("NewApi")
	private boolean servicesConnected() {

		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// On failure this also shows the Play services error dialog, so every caller may pop a
		// dialog.
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
			// If Google Play services is available
		} else {

			// Get the error dialog from Google Play services
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					resultCode, this, 0);
			// If Google Play services can provide an error dialog
			if (errorDialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();
				errorFragment.setDialog(errorDialog);
				errorFragment.show(getFragmentManager(), "LocationSample");
			}
		}
		return false;
	}

	public void getLastKnownLocation() {

		if (servicesConnected()) {
			Location currentLocation = mLocationClient.getLastLocation();
			String msg = LocationUtils.getLatLng(this, currentLocation);
			Log.d(TAG, msg);
		}
	}

	public void myStartUpdates() {
		mUpdatesRequested = true;
		if (servicesConnected()) {
			startPeriodicUpdates();
		}
	}

	public void myStopUpdates() {
		mUpdatesRequested = false;
		if (servicesConnected()) {
			stopPeriodicUpdates();
		}
	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		myStartUpdates();

	}

	@Override
	public void onDisconnected() {
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		/*
		 * Google Play services can resolve some errors it detects. If the error
		 * has a resolution, try sending an Intent to start a Google Play
		 * services activity that can resolve error.
		 */
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult
				.startResolutionForResult(
						this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				// Thrown if Google Play services canceled the original PendingIntent
				e.printStackTrace();
			}
		} else {
			/*
			 * If no resolution is available, display a dialog to the user with
			 * the error.
			 */
			showErrorDialog(connectionResult.getErrorCode());
		}
	}

	private void startPeriodicUpdates() {
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}

	private void stopPeriodicUpdates() {
		mLocationClient.removeLocationUpdates(this);
	}

	@SuppressLint("NewApi")
	private void showErrorDialog(int errorCode) {
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
				this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
		if (errorDialog != null)

		{
			ErrorDialogFragment errorFragment = new ErrorDialogFragment();
			errorFragment.setDialog(errorDialog);
			errorFragment.show(getFragmentManager(), "LocationSample");
		}
	}

	public void showToast(String string) {

	}

	@SuppressLint("NewApi")
	public static class ErrorDialogFragment extends DialogFragment {
		private Dialog mDialog = null;

		public ErrorDialogFragment() {
			super();
			mDialog = null;
		}

		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return mDialog;
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// These fields stay null until the first fix arrives; a login before that stores null
		// coordinates.
		thisUserLatitude = String.valueOf(location.getLatitude());
		thisUserLongitude = String.valueOf(location.getLongitude());
		System.out.println("ON Location Changed  " + thisUserLatitude + " " +thisUserLongitude);
	}

	/**
	 * Reads the whole body in 512-byte chunks; read errors are swallowed, so a partial body can be
	 * returned. The bytes are decoded with the platform charset once all are read.
	 */
	private String convertResponseToString(HttpResponse response)
			throws IllegalStateException, IOException {

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		inputStream = response.getEntity().getContent();
		byte[] data = new byte[512];
		int len = 0;
		try {
			while (-1 != (len = inputStream.read(data))) {
				buffer.write(data, 0, len); // appending to the buffer…..
			}
		} catch (IOException e) {
		}
		try {
			inputStream.close(); // closing the stream…..
		} catch (IOException e) {
		}
		return buffer.toString(); // converting the bytes to string…..
	}

	private boolean checkNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Counts only networks typed WIFI or MOBILE; any other connected type reports no
		// connection.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	@Override
	public void onClick(View v) {
		havenetworkconnection=checkNetworkConnection();
		if(havenetworkconnection){
			// Checks, in order: network, GPS enabled, non-empty driver id; only then is the server
			// contacted.
			if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

				show_alert_withoutload("GPS is disable!");

			}
			else if(edit_driverId.getText().toString().trim().length()==0)
			{
				show_alert_withoutload("Please Enter the driverId.");
			}
			else
			{
				new BusDetailsTask().execute();
			}

		}
		else
		{
			show_alert_withoutload("NO INTERNET CONNECTION.");

		}
	}

	public void show_alert_withoutload(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				LoginScreen.this);

		alertDialogBuilder.setTitle("School Bus");

		alertDialogBuilder
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Sends the BusDetails request on a background thread and handles the reply on the UI thread.
	 */
	public class BusDetailsTask extends AsyncTask<String, Void, String>
	{
		@Override
		public void onPreExecute() 
		{
			p_dialog1 = new ProgressDialog(LoginScreen.this);
			p_dialog1.setMessage("Loading ... Please wait...");
			p_dialog1.setCancelable(false);
			p_dialog1.show();


		}
		@Override
		protected String doInBackground(String... params) {

			// Nothing from an earlier attempt's reply may stand for this one.
			the_string_response=Str_response=Str_timestatus=Str_driverId=null;
			allStates=new ArrayList<SpinnerFeed>();

			states_array=new ArrayList<String>();
			JSONObject mainJ = new JSONObject();
			JSONObject Parameter = new JSONObject();
			try {

				// The school id is fixed at "1"; only the driver id comes from the form.
				Parameter.put("schoolid","1");
				// Reads the EditText from the background thread.
				Parameter.put("driverId",edit_driverId.getText().toString().trim());
				mainJ.put("Parameter", Parameter);

				mainJ.put("functionName","BusDetails");

			} catch (JSONException e) {e.printStackTrace();}

			ArrayList <NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The whole JSON request travels as a single form field named "Request".
			nameValuePair.add(new BasicNameValuePair("Request", mainJ.toString()));
			System.out.println("mainJ "+mainJ);
			try {
				System.out.println("exec ");

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(System.getProperty("webservice.url", "https://schoolbus.example/webservice/client.php"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpclient.execute(httppost);
				the_string_response  = convertResponseToString(response);
				System.out.println("result:" + the_string_response);
				JSONObject jsonResponse = new JSONObject(the_string_response);
				// All three keys are required; if one is missing getString throws, and later
				// fields stay null.
				Str_response=jsonResponse.getString("Response");
				Str_timestatus=jsonResponse.getString("TimeStatus");
				Str_driverId=jsonResponse.getString("driverDetailId");
			}
			catch (NullPointerException e) {
				System.out.println("Error in http connection " + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null if the request failed before a response was read.
			return the_string_response;

		}
		@Override
		public void onPostExecute(String result)
		{
			if (p_dialog1 != null && p_dialog1.isShowing()) {
				p_dialog1.dismiss();
				p_dialog1 = null;

			}
			// A null response field means no usable reply, shown as a network problem.
			if (Str_response != null)
			{
				if (Str_response.equalsIgnoreCase("Success"))
				{ 
					preferences.putLoginsuccess(true);
					preferences.putDriverID(edit_driverId.getText().toString().trim());
					// May store null if no location update has arrived yet.
					preferences.putBusLatitude(thisUserLatitude);
					preferences.putBusLongitude(thisUserLongitude);
					preferences.putTimestatus(Str_timestatus);
					
					// Starts MainActivity with the driver id, trip status and coordinates,
					// duplicating what was just saved to preferences.
					Intent inMain = new Intent();
					inMain.setClass(getApplication(), MainActivity.class);
					inMain.putExtra("key",edit_driverId.getText().toString().trim());
					inMain.putExtra("key_stuts",Str_timestatus);
					inMain.putExtra("key_latitiude",thisUserLatitude);
					inMain.putExtra("key_longtitude",thisUserLongitude);
					
					startActivity(inMain);

				}
				else if (Str_response.equalsIgnoreCase("User Already Login"))
				{ 


					// Any non-success reply clears the saved login flag so the next launch shows
					// the form again.
					preferences.putLoginsuccess(false);

					show_alert_withoutload("Sorry, this driver is already logged in.\n Try again with different DriverId");
				}
				else 
				{
				
					preferences.putLoginsuccess(false);


					show_alert_withoutload("Driver does not exists.");
			}


			} 
			else
			{
				preferences.putLoginsuccess(false);


				show_alert_withoutload("Network Problem.");
			}

		}
	}


}
