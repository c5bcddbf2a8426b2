/*
 * Keeps a Play services location client connected and reports the bus over HTTP on each start
 * command. onCreate connects the client, onConnected asks for updates, and onLocationChanged
 * stores each fix in the latitude and longitude fields. A "start" intent then posts a route update
 * for each nearby stop, and posts the position when Wi-Fi or mobile data is connected and a fix
 * exists. Any other action cancels the repeating alarm, removes location updates and stops the
 * service. Both posts run on AsyncTasks that read the shared fields and send a JSON envelope as
 * the form field "Request".
 */
package com.cyvoza.gps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.jalvavia.drivernewapp.BetPreferences;
import com.jalvavia.drivernewapp.R;
import com.jalvavia.drivernewapp.SchoolBuzzApp;
import com.jalvavia.drivernewapp.StopAreaStudents;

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
 * Service that sends the bus position to the web service when started with "start", reports route
 * progress when within 20 m of a known stop, and cancels its alarm and location updates and stops
 * for any other action.
 */
public class PeriodicalUpdateService extends Service implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener
{
    /**
     * AlarmManager.cancel only matches a PendingIntent with this same request code and an equal
     * intent, so cancelling depends on this value.
     */
    private final static int AVL_UPDATE_PENDING_INTENT_ID = 1001;
    public final static String tag = "PeriodicalUpdateService";
    /**
     * Set by startUpdates and cleared by stopUpdates; onConnected reads it to decide whether to
     * request updates when the client connects.
     */
    boolean mUpdatesRequested = false;
    /**
     * Written by both AsyncTasks, so when a request throws before assignment, doInBackground
     * returns whatever an earlier task stored here.
     */
    String the_string_response;
    Boolean havenetworkconnection;
    /**
     * 0 while no offline toast has been shown; set to 1 after the toast and back to 0 once a
     * connection is seen, so the toast appears once per offline stretch.
     */
    int alertCounter=0;
    public String address;
    BetPreferences preferences;

    // Intent extras
    private String USER_ID = "user_id";
    private String USER_ACTION = "user_action";
    private String BUS_ID="BusId";
    public int sosId;
    public String Bus_Id;
    Context context;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;
    /**
     * Both stay 0 until the first fix, and are read on the AsyncTask worker threads at the moment
     * each task builds its request.
     */
    public double latitude;
    public double longitude;
  
    InputStream inputStream;
    String userId;
    private LocationRequest mLocationRequest;

    private LocationClient mLocationClient;

    /**
     * Recomputed for each stop in BackgroundUpdate; only the last stop's result remains
     * afterwards.
     */
    boolean isWithin20m;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mLocationRequest = LocationRequest.create();
        System.out.println("Oncreate");
        // Asks for high-accuracy fixes about every 5000 ms, but accepts them as often as every
        // 1000 ms when they are available sooner.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(1000);
        mUpdatesRequested=false;
        mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",MODE_PRIVATE);
        mEditor=mPrefs.edit();
        preferences=BetPreferences.getInstance(this);
        // The service is the callback, failure listener and location listener; connect() returns
        // at once and onConnected follows when the client is ready.
        mLocationClient = new LocationClient(this, this,this);
        mLocationClient.connect();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        System.out.println("OnStartCommand");
        // Kept for the stop branch, which builds its PendingIntent and gets AlarmManager from it.
        context=this;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String  userAction;
            if (bundle != null) {

                userAction = bundle.getString(USER_ACTION);
                        System.out.println("userAction_bundle"+userAction);
                Bus_Id=bundle.getString(BUS_ID);
                // Any action except "start", in any case, takes the stop branch, so an
                // unrecognised action also ends the service.
                if(userAction.equalsIgnoreCase("start")) {
                    System.out.println("userAction" + userAction);
                    Log.e(tag,"Latitude --< "+latitude);
                    Log.e(tag,"Longitude --< "+longitude);

                    // Runs before the network check, so route updates are started even when no
                    // connection is found.
                    BackgroundUpdate();
                    //CHECK DATA CONNECTION
                    havenetworkconnection=checkNetworkConnection();

                    if(havenetworkconnection)
                    {
                        alertCounter=0;
                        // No position is reported before the first fix, while it is still 0,0.
                        if (latitude != 0 || longitude != 0)
                            new PeriodicalUpdateAsync().execute();
                    }else{
                        // Example: four starts that are offline, offline, online, offline show the
                        // toast on the first and the fourth only.
                        if(alertCounter==0)
                        {
                            alertCounter=1;

                            Toast.makeText(getApplicationContext(),"No internet source found...",Toast.LENGTH_LONG).show();
                        }
                    }

                }else
                {
                    System.out.println("userAction" + userAction);

                    //STOP ALARM MANAGER SERVICE
                    Intent iServiceCancel=new Intent(context,PeriodicalUpdateService.class);
                    // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and makes a
                    // new one; cancel matches alarms by component and request code, not by extras.
                    PendingIntent pIServiceCancel= PendingIntent.getService(context,AVL_UPDATE_PENDING_INTENT_ID,iServiceCancel,PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mAlarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    mAlarmManager.cancel(pIServiceCancel);
                    Log.d(tag, "Cancel Completed");
                    // removeLocationUpdates needs a connected client, so it is skipped when the
                    // connection never completed.
                    if (mLocationClient.isConnected()) {
                        stopPeriodicUpdates();
                    }
                    // After disconnect() is called, the client is considered "dead", so the service
                    // stops and the next start creates it again with a new client.
                    mLocationClient.disconnect();
                    stopSelf();
                }
            }
            else
            {
                Log.d(tag, "XXXXXXXXXXXXX Bundle is empty  XXXXXXXXXXXXX");
            }
        }
        else
        {
            Log.d(tag,"XXXXXXXXXXXXX Intent is empty  XXXXXXXXXXXXX");
        }
        // If the process is killed, the system does not restart the service until another start
        // request arrives.
        return START_NOT_STICKY;
    }

    /** Sends a route update for every stop within 20 m of the current position. */
    private void BackgroundUpdate(){
        try{
        // A null instance, list or coordinate string throws NullPointerException, caught below,
        // which ends the loop and leaves the remaining stops unchecked.
        ArrayList<StopAreaStudents> commonStudentList=SchoolBuzzApp.getInstance().getCommonList();

        for(StopAreaStudents stopAreaStudents :commonStudentList) {
            double center_latitude = Double.valueOf(stopAreaStudents.getStop_latitude());
            double center_longitude = Double.valueOf(stopAreaStudents.getStop_longitude());
            String stop_id = stopAreaStudents.getStop_id();
            System.out.println("for latitude" + center_latitude);
            System.out.println("for longitude" + center_longitude);
            System.out.println("for stop id" + stop_id);
            float[] results=new float[1];
            // distanceBetween writes metres into results[0]. Example: a stop 15.3 m away passes
            // the check and gets a RouteUpdate with its stop id; one at exactly 20.0 m does not.
            Location.distanceBetween(center_latitude,center_longitude,latitude,longitude,results);
            if (results[0]<20.0f){
                isWithin20m=true;
            }else{
                isWithin20m=false;
            }
                    if (isWithin20m)
            {
                System.out.println("rounterupdated");
                // Each stop in range gets its own task on every start command, so a bus waiting at
                // a stop reports it again each time.
                new RouteUpdate().execute(stop_id);
            }
            }}catch (NullPointerException e)
            {
                e.printStackTrace();
            }

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        System.out.println("OnDestroy");
        // Same cleanup as the stop branch, so a service destroyed without a stop action still
        // removes its location listener.
        if (mLocationClient.isConnected()) {
            stopPeriodicUpdates();
        }

        mLocationClient.disconnect();
    }

    /** Verify that Google Play services is available before making a request. */
    private boolean servicesConnected() {

        // Check that Google Play services is available
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {

            // In debug mode, log the status
            Log.d("LocationSample",
                    getString(R.string.play_services_available));

            // Continue
            return true;

            // Google Play services was not available for some reason
        } else {
            // Any code other than SUCCESS, including ones the user could resolve, returns false
            // without prompting.
            return false;
        }
    }

    /** Sends a request to start location updates if Google Play services is available. */
    public void startUpdates() {
        // The flag is set even when Play services is unavailable.
        mUpdatesRequested = true;
        System.out.println("Onupdates");
        if (servicesConnected()) {
            startPeriodicUpdates();
        }
    }

    /** Sends a request to remove location updates if Google Play services is available. */
    public void stopUpdates() {
        mUpdatesRequested = false;
        System.out.println("OnStopupdates");
        if (servicesConnected()) {
            stopPeriodicUpdates();
        }
    }

    /*
     * Called back by Location Services when the request to connect the
     * client finishes successfully. At this point, you can
     * request the current location or start periodic updates
     */
    @Override
    public void onConnected(Bundle bundle) {

        System.out.println("Connected 2131361841");
        // If already requested, start periodic updates
        if (mUpdatesRequested) {
            startPeriodicUpdates();
        }
        startUpdates();
    }

    /*
     * Called by Location Services if the connection to the
     * location client drops because of an error.
     */
    @Override
    public void onDisconnected() {
        System.out.println("Dis connected 2131361859");
    }

    /*
     * Called by Location Services if the attempt to
     * Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println("On Connection Failed");
    }


    @Override
    public void onLocationChanged(Location location) {
        // Remember the latest position
        latitude=location.getLatitude();
        longitude=location.getLongitude();
        Log.e(tag,"On Location Updating --< "+latitude+"  "+longitude);
    }

    /*
     * In response to a request to start updates, send a request
     * to Location Services
     */

    private void startPeriodicUpdates() {
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
        System.out.println("Location requested 2131361863");
    }

    /*
     * In response to a request to stop updates, send a request to
     * Location Services
     */
    private void stopPeriodicUpdates() {
        mLocationClient.removeLocationUpdates(this);
        System.out.println("Location Update stopped 2131361866");
    }

    /**
     * Reads the entity in 512-byte chunks and decodes the whole buffer with the platform default
     * charset. A negative content length, which HttpEntity uses for an unknown length, skips
     * reading and returns "". A read error ends the loop and the bytes read before it are
     * returned.
     */
    private String convertResponseToString(HttpResponse response) throws IllegalStateException, IOException {
        String res = "";
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        inputStream = response.getEntity().getContent();
        int contentLength = (int) response.getEntity().getContentLength();
        if (contentLength < 0) {
        } else {
            byte[] data = new byte[512];
            int len = 0;
            try {
                while (-1 != (len = inputStream.read(data))) {
                    // Decoded in the default charset once all chunks are read, so a multi-byte
                    // character split across chunks stays whole.
                    buffer.write(data, 0, len);
                }
            } catch (IOException e) {

            }
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            res = buffer.toString();
        }
        return res;
    }

    public class PeriodicalUpdateAsync extends AsyncTask<String, Void, String>
    {

        @Override
        public void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Builds {"functionName":"LatiLongi","Parameter":{schoolid, busid, busLati, busLongi,
            // currentType}} with schoolid fixed at "1"; after a JSONException the fields put so
            // far are still sent.
            JSONObject jsonObj=new JSONObject();
            JSONObject mainJson=new JSONObject();

            try {

                jsonObj.put("schoolid", "1");
                jsonObj.put("busid",preferences.getBusId());
                jsonObj.put("busLati", latitude);
                jsonObj.put("busLongi", longitude);
                jsonObj.put("currentType",preferences.getCurrentType());
                mainJson.put("Parameter", jsonObj);
                mainJson.put("functionName", "LatiLongi");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("Request", mainJson.toString()));

            System.out.println("mainJ " + mainJson);

            try {
                System.out.println("exec ");
                HttpClient httpclient = new DefaultHttpClient();
                // The endpoint comes from the webservice.url system property, falling back to the
                // default given here; RouteUpdate uses the same lookup.
                HttpPost httppost = new HttpPost(System.getProperty("webservice.url", "https://schoolbus.example/webservice/client.php"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));

                HttpResponse response = httpclient.execute(httppost);
                the_string_response = convertResponseToString(response);



                System.out.println("result:" + the_string_response);

            } catch (NullPointerException e) {
                System.out.println("Error in http connection " + e.toString());
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            return the_string_response;
        }


        @Override
        public void onPostExecute(String result)
        {
        }



    }
    public class RouteUpdate extends AsyncTask<String, Void, String>
    {

        @Override
        public void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Expects one argument, the stop id passed by BackgroundUpdate.
            String stop_id=arg0[0];
            System.out.println("s"+stop_id);
            JSONObject jsonObj=new JSONObject();
            JSONObject mainJson=new JSONObject();

            try {

                // Same envelope as the position post, but with functionName RouteUpdate and the
                // route, stop and driver ids as parameters.
                jsonObj.put("schoolid", "1");
                jsonObj.put("routeId",preferences.getRouteId());
                jsonObj.put("stopId",stop_id);
                jsonObj.put("driverId",preferences.getDriverID());
                mainJson.put("Parameter", jsonObj);
                mainJson.put("functionName", "RouteUpdate");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("Request", mainJson.toString()));

            System.out.println("mainJ " + mainJson);

            try {
                System.out.println("exec ");
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(System.getProperty("webservice.url", "https://schoolbus.example/webservice/client.php"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));

                HttpResponse response = httpclient.execute(httppost);
                the_string_response = convertResponseToString(response);



                System.out.println("result:" + the_string_response);

            } catch (NullPointerException e) {
                System.out.println("Error in http connection " + e.toString());
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            return the_string_response;
        }


        @Override
        public void onPostExecute(String result)
        {
        }



    }

    private boolean checkNetworkConnection(){

        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Counts only networks whose type name is WIFI or MOBILE, compared ignoring case; any
        // other connected type does not make this return true.
        NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for(NetworkInfo ni:netInfo)
        {
            if(ni.getTypeName().equalsIgnoreCase("WIFI"))
                if(ni.isConnected())
                    haveConnectedWifi = true;
            if(ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if(ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }


}
