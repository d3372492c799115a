/*
 * Plain holder for one word record with six String fields, ID, Index, Class, Thulu, Laimal and
 * Hilhcian, all null until set. CallMethod.setDataToSQLite fills one holder per JSON element, from
 * keys of the same names.
 */
package com.dorvevia.database;

public class Entity_Laimal {
	private String ID = null;
	private String Index = null;
	private String Class = null;
	private String Thulu;
	private String Laimal = null;
	
	private String Hilhcian;
	
	public Entity_Laimal(){
		
	}

	public String get_id() {
		return ID;
	}

	public void set_id(String id) {
		ID = id;
	}

	public String get_index() {
		return Index;
	}

	public void set_index(String index) {
		Index = index;
	}

	public String get_class() {
		return Class;
	}

	/**
	 * The parameter is named class1 because class is a Java keyword.
	 */
	public void set_class(String class1) {
		Class = class1;
	}

	public String get_thulu() {
		return Thulu;
	}

	public void set_thulu(String thulu) {
		Thulu = thulu;
	}

	public String get_laimal() {
		return Laimal;
	}

	public void set_laimal(String laimal) {
		Laimal = laimal;
	}

	public String get_hilhcian() {
		return Hilhcian;
	}

	public void set_hilhcian(String hilhcian) {
		Hilhcian = hilhcian;
	}
	
	
}
