/*
 * Holds one kriya's data. Most fields are fixed by the constructor, while description, source,
 * link, store_item and selected change through setters.
 */
package com.minevik.flatdesign.model;

/**
 * One kriya of the list, as read from kriya_list, the favorites file or the purchased file.
 * Description, source and link are overwritten from the kriya's content file when its row is
 * bound.
 */
public class KriyaItem {
	int id;
	double price;
	String title;
	String image;
	String desc;
	boolean open;
	String kriya_content_name;
	String kriya_content_loc;
	String content_loc;
	boolean premium;
	/**
	 * False after construction until set_store_item is called.
	 */
	boolean store_item;
	/**
	 * Selection flag, false after construction, read and written through get_selected and
	 * set_selected.
	 */
	boolean selected;
	/**
	 * source and link stay null until their setters run.
	 */
	String source;
	String link;

	public KriyaItem(int id, double price, String title, String image, String desc,
			boolean open, String kriya_content_name, String kriya_content_loc,
			String content_loc, boolean premium) {
		this.id = id;
		this.price = price;
		this.title = title;
		this.image = image;
		this.desc = desc;
		this.open = open;
		this.kriya_content_name = kriya_content_name;
		this.kriya_content_loc = kriya_content_loc;
		this.content_loc = content_loc;
		this.premium = premium;
	}

	public int get_id() {return id;}
	public double get_price() {return price;}
	public String get_title() {return title;}
	public String get_image() {return image;}
	public String get_desc() {return desc;}
	public void set_desc(String desc) {this.desc = desc;}
	public String get_kriya_content_name() {return kriya_content_name;}
	public String get_kriya_content_loc() {return kriya_content_loc;}
	public String get_content_loc() {return content_loc;}
	public boolean get_premium() {return premium;}
	public void set_store_item(boolean store_item) {this.store_item = store_item;}
	public boolean get_selected() {return selected;}
	public void set_selected(boolean selected) {this.selected = selected;}
	public String getSource() {return source;}
	public void setSource(String source) {this.source = source;}
	public void setLink(String link) {this.link = link;}
}
