/*
 * Groups one posture's name, type, id and name variant with ordered lists of comments, breaths,
 * eye focuses, Mantras and Part objects. The lists start empty, and setters replace them by
 * reference. print writes "Posture", then the name, then calls each Part's own print in list
 * order.
 */
package com.minevik.kriyas;

import java.util.LinkedList;
import java.util.List;

public class Posture{
	String name;
	String type;
	int position;
	/**
	 * Set only by setNumberParts; addPart and setParts leave it unchanged, so it can differ from
	 * parts.size().
	 */
	int numberParts;
	boolean max;
	String id;
	String nameVariant;
	LinkedList<String> comments = new LinkedList<String>();
	LinkedList<String> breaths = new LinkedList<String>();
	LinkedList<String> eyeFocuses = new LinkedList<String>();
	LinkedList<Mantras> mantras = new LinkedList<Mantras>();
	LinkedList<Part> parts = new LinkedList<Part>();
	
	/*
	 * An object Posture
	 * Interface between classes
	 * Includes the information for Posture which were stored in the input file.
	 */
	
	public Posture(){}
	
	
	public String getName(){return name;}
	
	public void setName(String s){name = s;}
	
	/**
	 * Replaces the list reference, so later addPart calls append to the list passed in, which the
	 * caller still holds.
	 */
	public void setParts(LinkedList<Part>p){parts = p;}
	
	public void addPart(Part p){parts.add(p);}
	
	public void setPosition(int i){position = i;}
	
	public int getPosition(){return position;}
	public void setNumberParts(int n){numberParts = n;}
	/**
	 * Returns the live list, not a copy, so a caller's additions change this Posture.
	 */
	public List<Part> getParts(){return parts;}
	public boolean isMax() {return max;}
	public void setMax(boolean max) {this.max = max;}
	
	public LinkedList<String> getBreaths() {return breaths;}
	public LinkedList<String> getComments() {return comments;}
	public LinkedList<String> getEyeFocuses() {return eyeFocuses;}
	public String getId() {return id;}
	public LinkedList<Mantras>getMantras(){return mantras;}
	public String getNameVariant() {return nameVariant;}
	public int getNumberParts(){return numberParts;}
	public void setBreaths(LinkedList<String> breaths) {this.breaths = breaths;}
	public void setComments(LinkedList<String> comments) {this.comments = comments;}
	public void setEyeFocuses(LinkedList<String> eyeFocuses) {this.eyeFocuses = eyeFocuses;}
	public void setId(String id) {this.id = id;}
	public void setMantras(LinkedList<Mantras> m) {mantras = m;}
	public void setNameVariant(String nameVariant) {this.nameVariant = nameVariant;}
	public void setType(String type) {this.type = type;}
	public String getType() {return type;}
	
	public void print(){
		System.out.println("Posture");
		System.out.println(name);
		for (int i=0; i<parts.size();i++){parts.get(i).print();}
	}
}
