package com.jalvavia.drivernewapp;

import android.app.Activity;

/**
 * The trip screen.
 */
public class MainActivity extends Activity {
}
