/*
 * Plain holder for one image record: an ID, a link, the raw image bytes, a Hilhcian text and a
 * status string, all null until set.
 */
package com.dorvevia.database;

public class Entity_Image {
	private String ID = null;
	private String ImageLink = null;
	private byte[] Image = null;
	private String Hilhcian = null;
	private String _status = null;
	
	public Entity_Image(){
		
	}

	public String get_id() {
		return ID;
	}

	public void set_id(String iD) {
		ID = iD;
	}

	public String get_imagelink() {
		return ImageLink;
	}

	public void set_imagelink(String imageLink) {
		ImageLink = imageLink;
	}

	public byte[] get_image() {
		return Image;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show up here.
	 */
	public void set_image(byte[] image) {
		Image = image;
	}

	public String get_hilhcian() {
		return Hilhcian;
	}

	public void set_hilhcian(String hilhcian) {
		Hilhcian = hilhcian;
	}

	public String get_status() {
		return _status;
	}

	public void set_status(String _status) {
		this._status = _status;
	}
	
	
}
