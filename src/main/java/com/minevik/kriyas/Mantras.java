/*
 * Holds a mantra's name, set once by the constructor and read through getName.
 */
package com.minevik.kriyas;

/**
 * A mantra chanted during a posture.
 */
public class Mantras {
	String name;

	public Mantras(String name) {this.name = name;}

	public String getName() {return name;}
}
