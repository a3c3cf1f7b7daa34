/*
 * Holds one Part of a posture as plain mutable fields: two ordered String lists (instructions and
 * toEnd), file locations and names, two AnimationContent arrays, timing values kept as Strings,
 * flags and integer indices. Getters and setters only read or write a field, with no checks, so
 * nulls and any text are accepted. Same-package code can also set the package-private fields
 * directly. The only behaviour is print, which writes the name, the instructions and then the
 * toEnd entries to standard output.
 */
package com.minevik.kriyas;

import com.minevik.kriyapostures.AnimationContent;

import java.util.LinkedList;
import java.util.List;

public class Part{
	String name;
	boolean last;
	boolean max;
	/**
	 * A raw List. addInstruction adds only Strings, but getInstructions returns the list itself
	 * untyped, so other element types can reach it and print would show their toString.
	 */
	List instructions = new LinkedList<String>();
	List<String> toEnd = new LinkedList<String>();
	String file_location;
	String file_name;
	String posture_name;
	String to_end_file_location;
	String to_end_file_name;
	String title;
	String minimum;
	String maximum;
	String duration;
	String scalable;
	String averageTime;
	/**
	 * This is the only field with a starting value: getSetTime returns "NA" until setSetTime is
	 * called, while the other String fields return null.
	 */
	String setTime = "NA";
	String max_duration;
	String min_duration;
	String med_high;
	String med_mid;
	String med_low;
		
	/**
	 * Kept apart from instructions.size(); no method here keeps the two equal.
	 */
	int number_instructions;
	int partNumber;
	int location;
	int position;
	
	AnimationContent[] animationsArray;
	AnimationContent[] toEndanimationsArray;
	
	/*
	 * An object Part
	 * Interface between classes
	 * Includes the instructions to be said, the gifs to be displayed and other information for Part of a certain State 
	 * depending on the user choice.
	 */
	
	
	public Part(){}
	
	
	/**
	 * Arguments map by position: m to minimum, M to maximum, d to duration, s to scalable, a to
	 * averageTime. For example, Part("5", "10", "30", "yes", "20") gives getMinimum() "5",
	 * getMaximum() "10" and getAverageTime() "20". All other fields keep their defaults.
	 */
	public Part(String m, String M, String d,String s, String a){
		minimum = m;
		maximum = M;
		duration = d;
		scalable = s;
		averageTime = a;
		
	}
	


	public void addToEnd(String s){toEnd.add(s);}
	
	public int getLocation(){return location;}
	public void  setLocation(int l){location = l;}
	public int getPosition(){return position;}
	public void setPosition(int p){position = p;}
	public boolean isLast(){return last;}
	public void setLast(boolean l){last = l;}
	
	public String getAverageTime() {return averageTime;}
	public String getDuration() {return duration;}
	public String getMaximum() {return maximum;}
	public String getMinimum() {return minimum;}
	public String getScalable() {return scalable;}

	public void setAverageTime(String a) { averageTime = a;}
	public void setDuration(String d) { duration =d ;}
	public void setMaximum(String M) {  maximum = M;}
	public void setMinimum(String m) { minimum = m;}
	public void setScalable(String s) { scalable = s;}
	
	/**
	 * Appends at the end, keeping insertion order and any duplicates.
	 */
	public void addInstruction(String s){instructions.add(s);}
	public String getName(){return name;}
	public void setName(String s){name = s;}
	
	public void setFile_location(String s){file_location = s;}
	public void setFile_name(String s){file_name = s;}
	public void setNumber_instructions(int n){number_instructions=n;}
	
	public String getFile_location(){return file_location;}
	public String getFile_name(){return file_name;}
	public int getNumber_instructions(){return number_instructions;}
	
	/**
	 * Stores the caller's array reference, so later changes to that array are seen through
	 * getAnimationsArray.
	 */
	public void setAnimationsArray(AnimationContent[] a){animationsArray = a;}
	public AnimationContent[] getAnimationsArray(){return animationsArray;}
	
	public List getInstructions(){return instructions;}
	public List<String> getToEnd(){return toEnd;}
	
	public String getPosture_name() {return posture_name;}

	public void setPosture_name(String posture_name) {this.posture_name = posture_name;}

	public String getTo_end_file_location() {return to_end_file_location;}

	public void setTo_end_file_location(String to_end_file_location) {this.to_end_file_location = to_end_file_location;}

	public String getTo_end_file_name() {return to_end_file_name;}

	public void setTo_end_file_name(String to_end_file_name) {this.to_end_file_name = to_end_file_name;}

	public AnimationContent[] getToEndanimationsArray() {return toEndanimationsArray;}

	public void setToEndanimationsArray(AnimationContent[] toEndanimationsArray) {this.toEndanimationsArray = toEndanimationsArray;}


	public String getTitle() {return title;}

	public void setTitle(String title) {this.title = title;}
	
	public int getPartNumber(){return partNumber;}
	public String getSetTime() {return setTime;}
	public void setPartNumber(int partNumber) {this.partNumber = partNumber;}
	public void setSetTime(String setTime) { this.setTime = setTime;}
	
	public boolean isMax() {return max;}

	public void setMax(boolean max) {this.max = max;}

	public String getMax_duration() {return max_duration;}

	public String getMin_duration() {return min_duration;}

	public void setMax_duration(String max_duration) {this.max_duration = max_duration;}

	public void setMin_duration(String min_duration) {this.min_duration = min_duration;}

	public String getMed_high() {return med_high;}

	public String getMed_mid() {return med_mid;}

	public String getMed_low() {return med_low;}

	public void setMed_high(String med_high) {this.med_high = med_high;}

	public void setMed_mid(String med_mid) {this.med_mid = med_mid;}

	public void setMed_low(String med_low) {this.med_low = med_low;}



	/**
	 * With empty lists, only the name and the "toEnd" heading are printed, and a null name prints
	 * as "null".
	 */
	public void print(){
		System.out.println(name);
		for (int i=0; i<instructions.size();i++){System.out.println(instructions.get(i));}
		System.out.println("\ntoEnd");
		for (int i=0; i<toEnd.size();i++){System.out.println(toEnd.get(i));}
	}
}
