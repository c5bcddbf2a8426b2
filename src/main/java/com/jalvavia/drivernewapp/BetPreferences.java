/*
 * Wraps the private "Preferences" SharedPreferences file in a single process-wide instance. It
 * exposes string getters and setters for school, type, route, bus, driver, coordinates and trip
 * status, plus a boolean login flag. Each put writes synchronously through commit(). Each string
 * get returns null for a key never written, and the login get returns false. getInstance must be
 * called before any accessor.
 */
package com.jalvavia.drivernewapp;

import android.content.Context;
import android.content.SharedPreferences;

public class BetPreferences {

    private Context mContext;
    private SharedPreferences mPreference;
  
    /**
     * Created lazily by getInstance and assigned nowhere else, so it keeps the context of the
     * first caller for the life of the process.
     */
    private static BetPreferences sCommonPref;
  
    private final String PREF_SCHOOL_ID = "school_id";
    private final String PREF_CURRENT_TYPE = "current_type";
    /**
     * These strings are the keys on disk, so renaming one makes values already stored under the
     * old key unreachable.
     */
    private final String PREF_ROUTE_ID = "router_Id";
    private final String PREF_BUS_ID = "Bus_Id";
    private final String PREF_DRIVER_ID = "driver_Id";
    private final String PREF_LATITUDE = "pref_latitude";
    private final String PREF_LONGITUDE = "pref_longitude";
    private final String PREF_TIMESTATUS = "pref_status";
    
    private static final String LOGIN_SUCCESS = "login_success";
    
    private BetPreferences(Context context) {
        mContext = context;
        mPreference = mContext.getSharedPreferences("Preferences",
                Context.MODE_PRIVATE);
    }

    public static BetPreferences getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (sCommonPref == null) sCommonPref = new BetPreferences(context);
        return sCommonPref;
    }
    
    //schoolid
    public void putSchoolId(String schoolId) {
        // commit() writes to storage before returning, so the calling thread blocks; its boolean
        // result is not checked.
        mPreference.edit().putString(PREF_SCHOOL_ID, schoolId)
                .commit();
    }
    public String getSchoolId() {
        return mPreference.getString(PREF_SCHOOL_ID, null);
    }
    
    //currettype
    public void putCurrentType(String currenttype) {
        mPreference.edit().putString(PREF_CURRENT_TYPE, currenttype)
                .commit();
    }
    public String getCurrentType() {
        return mPreference.getString(PREF_CURRENT_TYPE, null);
    }
    
    //routeid
    public void putRouteId(String routeId) {
        mPreference.edit().putString(PREF_ROUTE_ID, routeId)
                .commit();
    }
    public String getRouteId() {
        return mPreference.getString(PREF_ROUTE_ID, null);
    }
    
    //busid
    public void putBusId(String busId) {
        mPreference.edit().putString(PREF_BUS_ID, busId)
                .commit();
    }
    public String getBusId() {
        return mPreference.getString(PREF_BUS_ID, null);
    }
    
    //driverid
    public void putDriverID(String driverId) {
        mPreference.edit().putString(PREF_DRIVER_ID, driverId)
                .commit();
    }
    public String getDriverID() {
        return mPreference.getString(PREF_DRIVER_ID, null);
    }
    
    //longtitude
    public void putBusLongitude(String busLong) {
        mPreference.edit().putString(PREF_LONGITUDE, busLong)
                .commit();
    }
    public String getBusLongitude() {
        return mPreference.getString(PREF_LONGITUDE, null);
    }
    
    
    //atlititude
    public void putBusLatitude(String busLat) {
        // Passing null is documented to act like removing the key, so getBusLatitude then returns
        // null again.
        mPreference.edit().putString(PREF_LATITUDE, busLat)
                .commit();
    }
    public String getBusLatitude() {
        return mPreference.getString(PREF_LATITUDE, null);
    }
    
    //trip status
    public void putTimestatus(String busstat) {
        mPreference.edit().putString(PREF_TIMESTATUS, busstat)
                .commit();
    }
    public String getTimestatus() {
        return mPreference.getString(PREF_TIMESTATUS, null);
    }
    
    
    
    /* login preference   */
    public void putLoginsuccess(boolean loginSuccess) {
        mPreference.edit().putBoolean(LOGIN_SUCCESS, loginSuccess)
                .commit();
    }
    public  Boolean getLoginsuccess() {
        // Defaults to false, so a fresh install is treated as not logged in. The primitive result
        // is boxed into Boolean.
        return mPreference.getBoolean(LOGIN_SUCCESS, false);
    }

    
}
