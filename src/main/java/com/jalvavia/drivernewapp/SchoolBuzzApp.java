/*
 * Application subclass that publishes a static instance from onCreate and holds the stop list that
 * the location service reads on each start command.
 */
package com.jalvavia.drivernewapp;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

public class SchoolBuzzApp extends Application {

    private static SchoolBuzzApp instance;
    private Context context;

     /**
      * Starts empty, so readers loop over nothing rather than get null until setCommonList
      * replaces it.
      */
     ArrayList<StopAreaStudents> commonList=new ArrayList<StopAreaStudents>();
    @Override
    public void onCreate() {
        super.onCreate();
        instance = new SchoolBuzzApp();
        instance.context = getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static SchoolBuzzApp getInstance() {
        return instance;
    }

    public static void setInstance(SchoolBuzzApp instance) {
        SchoolBuzzApp.instance = instance;
    }

    public ArrayList<StopAreaStudents> getCommonList() {
        return commonList;
    }

    public void setCommonList(ArrayList<StopAreaStudents> commonList) {
        this.commonList = commonList;
    }
}
