/*
 * The constructor fixes name, location and duration. resource and filename start as 0 and null and
 * are only filled by their setters.
 */
package com.minevik.kriyapostures;

/**
 * One frame of a part's animation: its name, where it lives ("drawable" or "internal") and how
 * long it shows, in milliseconds as text. A resource frame gets a resource id, an internal one a
 * file name.
 */
public class AnimationContent {
	String content;
	String content_loc;
	/**
	 * Kept as text; nothing here checks that it is numeric, so callers parse it.
	 */
	String duration;
	int resource;
	String filename;

	public AnimationContent(String content, String content_loc, String duration) {
		this.content = content;
		this.content_loc = content_loc;
		this.duration = duration;
	}

	public String getContent() {return content;}
	public String getContent_loc() {return content_loc;}
	public String getDuration() {return duration;}
	public int getResource() {return resource;}
	public void setResource(int resource) {this.resource = resource;}
	public String getFilename() {return filename;}
	public void setFilename(String filename) {this.filename = filename;}
}
