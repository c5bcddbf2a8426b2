/*
 * Holds one student's boarding record on a bus route as strings. Only the stop can change after
 * construction, through setPickarea, and AreaComparator sorts records by that stop.
 */
package com.jalvavia.drivernewapp;

public class Bustraveldblist {
	
	/**
	 * The empty-string defaults are always overwritten by the constructor, so a null argument
	 * leaves its field null.
	 */
	String bus_ID="";
	String bus_capacity="";
	String route_Id="";
	String board_Status="";
	String student_name="";
	String student_Id="";
	String stud_stop="";
	
		
	public Bustraveldblist	( 	String busID,	String buscapacity,	String routeId,String boardStatus,
			String studentname,String studentId,String studstop){

		
		 this.bus_ID=busID			;
		 this.bus_capacity=buscapacity	;
		 this.route_Id=routeId			;
		 this.board_Status=boardStatus		;
		 this.student_Id=studentId			;
		 this.student_name=studentname;
		 this.stud_stop=studstop;		
	}
	
	/**
	 * Replaces the value getStudstop returns, and so changes where AreaComparator places this
	 * record.
	 */
	public void setPickarea(String pickarea) {

			this.stud_stop=pickarea;
		}
		
		
		public String getbusId(){

			return bus_ID;
		}
		public String getbusCapacity(){

			return bus_capacity;
		}
		public String getRouteId(){

			return route_Id;
		}
		public String getboardStatus(){

			return board_Status;
		}
		public String getStudName(){

			return student_name;
		}
		public String getStudstop(){

			return stud_stop;
		}
		
		public String getStudId(){

			return student_Id;
		}
}
