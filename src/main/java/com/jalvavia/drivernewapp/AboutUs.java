/*
 * Shows the about_us layout and, each time the screen becomes visible, fills its txtOfc3 text view
 * with a bulleted feature list rendered from HTML.
 */
package com.jalvavia.drivernewapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;

public class AboutUs extends Activity implements View.OnClickListener {


	Button btn_submit;

	EditText txt_oldpwd,txt_newpwd,txt_confirmpwd;

	String str_enterNewpwd,the_string_response,Str_response;
	LayoutInflater mInflater;
	WindowManager mWindowManager;
	Boolean oldP=false,newP=false,conP=false;
	Dialog processdlg;
	Drawable errorIcon;
	Activity activity;
	Boolean havenetworkconnection;
	InputStream inputStream;
	TextView txtOfc3;	

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

	}


	@Override
	public void onStart() 
	{
		super.onStart();

System.out.println("On start");
		 // The view is looked up and its text reset on every onStart, so coming back to the screen
		 // rebuilds the same list. setContentView in onCreate must already have run, or the lookup
		 // finds nothing.
		 txtOfc3=(TextView)findViewById(R.id.txtOfc3);

		 // Html.fromHtml turns each &#8226; entity into a bullet and each <br/> into a line break.
		 // The doubled break after the heading leaves a blank line.
		 txtOfc3.setText(Html.fromHtml( "Features:<br/><br/>" + "&#8226; Log-in as driver with assigned Id. <br/> &#8226; See student details for pickup and drop. <br/>&#8226; Marking boarding attendance of students. <br/>&#8226; Logout and login with different Id. <br/>"));
 
	}

	@Override
	public void onClick(View v) {


	}

}
