/*
 * Mutable holder for one student's id, name, pick-up area and a clicked flag, with a getter and
 * setter for each.
 */
package com.jalvavia.drivernewapp;

public class StudentDetails_backend {
	private String student_id,student_name,pickarea;
	private boolean boolClicked;
	/**
	 * Arguments arrive as id, name, stop; the stop is stored as pickarea and read back through
	 * getPickarea.
	 */
	public StudentDetails_backend(String student_id,String student_name,String stop,boolean boolClicked)
	{
		this.student_name=student_name;
		this.student_id=student_id;
		this.pickarea=stop;
		this.boolClicked=boolClicked;
	}
	public boolean isBoolClicked() {
		return boolClicked;
	}
	public void setBoolClicked(boolean boolClicked) {
		this.boolClicked = boolClicked;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getPickarea() {
		return pickarea;
	}
	public void setPickarea(String pickarea) {
		this.pickarea = pickarea;
	}
	
	

}
