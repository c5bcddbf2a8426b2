package com.jalvavia.drivernewapp;

/**
 * One stop of the driver's route, with its coordinates kept as strings as the web service sends
 * them; the location service reports the stops the bus reaches.
 */
public class StopAreaStudents {

	/**
	 * Kept as text, for example "12.9750", so the trailing zero and the exact digits reach the
	 * service as sent.
	 */
	private String stop_id, stop_latitude, stop_longitude;

	public StopAreaStudents(String stop_id, String stop_latitude, String stop_longitude) {
		this.stop_id = stop_id;
		this.stop_latitude = stop_latitude;
		this.stop_longitude = stop_longitude;
	}

	public String getStop_id() {
		return stop_id;
	}

	public String getStop_latitude() {
		return stop_latitude;
	}

	public String getStop_longitude() {
		return stop_longitude;
	}
}
