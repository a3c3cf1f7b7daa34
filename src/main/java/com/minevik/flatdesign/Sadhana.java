/*
 * Holds one reminder taken from a Progress record: the content name and location, reminder hour
 * and minute, display name, sound flag and the record itself. It also holds a distance that
 * NotificationService fills in. compareTo orders by that distance, smallest first, so sorting an
 * array puts the reminder nearest the current time at index 0.
 */
package com.minevik.flatdesign;

import com.parse.ParseObject;

public class Sadhana implements Comparable<Sadhana>{
	private String content_name, content_loc;
	private int hour, minutes;
	private ParseObject sadhana;
	private boolean sound;
	private String name;
	/**
	 * Seconds between the reminder time and the current time of day, measured around midnight;
	 * stays 0 until setDistance is called.
	 */
	private double distance;
	public Sadhana(String content_name, String content_loc, int hour, int minutes, String name, boolean sound, ParseObject object) {
		this.content_name = content_name;
		this.content_loc = content_loc;
		this.hour = hour;
		this.minutes = minutes;
		this.name = name;
		this.sound = sound;
		this.sadhana = object;
	}
	public String getContent_loc() {
		return content_loc;
	}
	public String getContent_name() {
		return content_name;
	}
	public int getHour() {
		return hour;
	}
	public String getName() {
		return name;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setContent_loc(String content_loc) {
		this.content_loc = content_loc;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	@Override
	public int compareTo(Sadhana another) {
		// Compares explicitly rather than subtracting, so there is no cast and no rounding; equal
		// distances give 0.
		return distance < another.distance ? -1 : distance > another.distance ? 1 : 0; 
	}
	public void setSound(boolean sound) {
		this.sound = sound;
	}
	public boolean getSound(){
		return sound;
	}
	public ParseObject getSadhana() {
		return sadhana;
	}
	public void setSadhana(ParseObject sadhana) {
		this.sadhana = sadhana;
	}
}
