/*
 * Plain non-Realm holder pairing an id with a description; the description starts empty, the id
 * null.
 */
package com.dorvevia.application.model;

public class Entity {
	String _ID;
	String _Description = "";

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String id) {
		this._ID = id;
	}

	public String get_Description() {
		return _Description;
	}

	public void set_Description(String desc) {
		this._Description = desc;
	}

}
