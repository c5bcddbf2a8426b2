/*
 * Binds a list of Bustraveldblist rows to a list view, inflating list_model_view for new rows and
 * reusing recycled ones. getView fills the name, the id and a boarded or not-boarded icon, and
 * groups rows by stop by showing the stop title only where it differs from the row above. Every
 * row gets the touch listener passed in, so row gestures are handled by the caller.
 */
package com.jalvavia.drivernewapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for a list of Bustraveldblist rows, each shown as name, id and boarding icon, with the
 * stop title shown only where the stop changes from the previous row of the list.
 */
public class SampleArrayAdapter extends BaseAdapter {
	
	String previoustops="";
	List<Bustraveldblist> listStudent;
	MainActivity context;
	View.OnTouchListener mTouchListener;
	LayoutInflater inflater;
	
	public SampleArrayAdapter(MainActivity main, int textViewResourceId,
			List<Bustraveldblist> itemsArraylist,
			View.OnTouchListener touchListener) {
		 listStudent=itemsArraylist;
		 context=main;
		 mTouchListener=touchListener;
		
		 inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(int i=0;i<listStudent.size();i++)
		{
			System.out.println(" ID "+ listStudent.get(i).getStudId());
			System.out.println(" Name "+ listStudent.get(i).getStudName());
			System.out.println(" Area "+ listStudent.get(i).getStudstop());
		}
	}

	@Override
	public int getCount() {
		return listStudent.size();
	}

	@Override
	public Object getItem(int position) {
		return listStudent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows before it are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_model_view, null);
		vi.setOnTouchListener(mTouchListener);

		TextView stud_name = (TextView) vi.findViewById(R.id.sub_title);
		TextView stud_area_title = (TextView) vi.findViewById(R.id.main_title);
		TextView stud_Id = (TextView) vi.findViewById(R.id.second_sub_title);
		ImageView img_status = (ImageView) vi.findViewById(R.id.image_view_status);

		// Show the stop title only on the first row of each stop
		String curStop=listStudent.get(position).getStudstop();
		// Compares against the previous item in list order, not the previously bound view, so
		// scroll direction does not matter. Example: stops North, north, South show titles on rows
		// 0 and 2, since the match ignores case.
		String oldStop = position == 0 ? "" : listStudent.get(position - 1).getStudstop();
		if (curStop.equalsIgnoreCase(oldStop)){
			stud_area_title.setText("");
			// Visibility is set in both branches because a recycled row may still carry the other
			// state.
			stud_area_title.setVisibility(TextView.GONE);
		}else{
			stud_area_title.setVisibility(TextView.VISIBLE);
			stud_area_title.setText(listStudent.get(position).getStudstop());
		}

		// Any board status other than "true" in any case, such as "false" or "", shows the remove
		// icon.
		if (listStudent.get(position).getboardStatus().equalsIgnoreCase("true"))
		{
			img_status.setImageResource(R.drawable.ic_action_accept);
		}
		else{
			img_status.setImageResource(R.drawable.ic_action_remove);
		}
		

			img_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		stud_name.setText(listStudent.get(position).getStudName());
		stud_Id.setText(listStudent.get(position).getStudId());

		return vi;
	}
	public static Object getListView() {
		return null;
	}
}
