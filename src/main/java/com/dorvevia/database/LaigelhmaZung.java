/*
 * Holds the app's fixed text and settings as public static String arrays, with no methods. The
 * message arrays have four slots in a fixed order: an English text, a text in escaped Unicode, and
 * two Latin-script texts, the fourth adding a "(Laipian)" suffix. One language index therefore
 * picks the matching slot in every such array. The short language arrays instead pair two entries
 * by index.
 */
package com.dorvevia.database;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LaigelhmaZung {

	public static String[] LangArray_FontName = {"EnglishMyanmar3Zomi.ttf", "EnglishMyanmarZawgyiZomi.ttf"};
			
	public static String[] LangArray_ResLink = {"file:///android_asset/Zolai.json"};
	
	/**
	 * Empty, so any loop over it runs zero times.
	 */
	public static String[] LangArray_Add_ImgLink = {};
	
	/**
	 * Seven menu labels kept in this single form, unlike the four-slot message arrays.
	 */
	public static String[] LangArray_MenuList = {
		"About",
		"Add words",
		"Sync Database",
		"ReBuild Database",
		"Lexora Ads",
		"Font Setting Lemtuah", 
		"[?]"
	};
	
	/**
	 * Slots 2 and 3 differ only by the trailing suffix.
	 */
	public static String[] LangArray_Language_DisplayRecordResult = {
		"Record not found!", 
		"\u1005\u102c\u101c\u102f\u1036\u1038\u101b\u103d\u102c\u1019\u1031\u1010\u103c \u1037\u108f\u102f\u102d\u1004\u1039\u1015\u102b\u104a", 
		"Laimal omlo hi!",
		"Laimal omlo hi!(Laipian)"};
	
	/**
	 * EditTextHint and Search hold identical texts, slot by slot.
	 */
	public static String[] LangArray_Language_EditTextHint = {
		"Search", 
		"\u1005\u102c\u101c\u102f\u1036\u1038\u101b\u103d\u102c\u101b\u1014\u1039", 
		"Zong",
		"Zong(Laipian)"};
	
	public static String[] LangArray_Language_Search = {
		"Search", 
		"\u1005\u102c\u101c\u102f\u1036\u1038\u101b\u103d\u102c\u101b\u1014\u1039", 
		"Zong",
		"Zong(Laipian)"};
	
	/**
	 * Language_List, LanguageCode_List, BiaknaLate_List and LanguageCode_List_Api line up by
	 * index: slot 0 goes with "mm" and slot 1 with "zm".
	 */
	public static String[] LangArray_Language_List = {
		"myanmar",
		"zomi"};
	
	public static String[] LangArray_LanguageCode_List = {
		"mm",
		"zm"};
	
	public static String[] LangArray_BiaknaLate_List = {
		"biaknalate myanmar",
		"biaknalate zomi"};
	
	/**
	 * One percent-encoded request parameter, in the same encoded form as the language entries
	 * below.
	 */
	public static String[] LangArray_BiaknaLate_Config_Api = {
		"%7B%22Config%22:%22config%22;%7D"};
	
	/**
	 * Each entry embeds the matching code from LangArray_LanguageCode_List, mm then zm,
	 * percent-encoded. The trailing comma is allowed in Java array initializers and adds no
	 * element.
	 */
	public static String[] LangArray_LanguageCode_List_Api = {
		"%7B%22lang%22:%22mm%22;%7D",
		"%7B%22lang%22:%22zm%22;%7D",
		};
	
	/**
	 * Three table names; the last is also the only entry of LangArray_ImageTable_list.
	 */
	public static String[] LangArray_Table_List = {
		"myanmar",
		"zomi",
		"dorvevia_ads" };
	
	public static String[] LangArray_ImageTable_list = {
			"dorvevia_ads"};
	
	/**
	 * Seven web addresses picked by index; slots 4 and 6 hold the same address.
	 */
	public static String[] LangArray_Url = {
		"http://lexora.example/",
		"http://lexora.example/pawlmi/",
		"http://lexora.example/vansaal/",
		"http://lexora.example/ads/xyz/en",
		"http://lexora.example/biaknalate/lang/",
		"http://facebook.com/lexora/",
		"http://lexora.example/biaknalate/lang/"
		};
	
	/**
	 * Slot 3 repeats slot 2 with "(Laipian)" appended, as in the shorter messages.
	 */
	public static String[] LangArray_Synchronize = {
		"Doing this will replace the entire database.  A full database UPDATE may take a few minutes, or longer depending on your connection speed.  If errors occur, error messages will be displayed.", 
		"\u1005\u102c\u101c\u102f\u1036\u1038\u1031\u1015\u102b\u1004\u1039\u1038 \u101e\u1010\u1039\u1015\u102f\u1036\u1000\u103a\u1019\u1039\u1038 \u1021\u1006\u1004\u1039\u1037\u107f\u1019\u1004\u1039\u1037\u1010\u1004\u1039\u1019\u103d\u102f \u107f\u1015\u1033\u101c\u102f\u1015\u1039\u101c\u103d\u103a\u1004\u1039 \u1019\u1030\u101c \u1005\u102c\u101c\u102f\u1036\u1038\u1031\u1015\u102b\u1004\u1039\u1038 \u1031\u1014\u101b\u102c\u1021\u102c\u1038 (database) \u1021\u101e\u1005\u1039\u1019\u103d \u1031\u1014\u101b\u102c\u101a\u1030 \u101e\u103c\u102c\u1038\u1019\u100a\u1039\u104b \u1021\u1006\u1004\u1039\u1037\u107f\u1019\u1004\u1039\u1037\u1010\u1004\u1039\u1019\u103d\u102f \u107f\u1015\u1033\u101c\u102f\u1015\u1039\u1005\u1025\u1039 \u1021\u1001\u103a\u102d\u1014\u1039 \u1010\u1005\u1039\u1019\u102d\u1014\u1005\u1039 \u1019\u103d\u104a (Internet connection) \u1031\u1015\u105a\u1019\u1030\u1010\u100a\u1039\u104d \u1021\u1001\u103a\u1014\u1039\u1021\u1014\u100a\u1039\u1038\u1004\u101a\u1039 \u107e\u1000\u102c\u107f\u1019\u1004\u1039\u1037\u1014\u102f\u102d\u1004\u1039\u101e\u100a\u1039\u104b \u1021\u1006\u1004\u1039\u1019\u1031\u107f\u1015\u1019\u103d\u102f\u107f\u1016\u1005\u1039\u101c\u103d\u103a\u1004\u1039 \u1021\u101e\u102d\u1031\u1015\u1038\u1019\u103d\u102f\u1031\u1015\u105a\u101c\u102c\u1019\u100a\u1039\u104b", 
		"Lexora tongdot tongdam BEHLAP nading in a omsa tongdam lui hemkhia in tongdam thak in munluah ding hi. Tongdam behlap nading hun ahih leh tuibuk muamtam sung, ahihkeileh konneksin hatzia zuiin apamdeuh zongh hithei hi.  BEHLAP sungin paubanna aom leh theihsakna om ding hi.",
		"Lexora tongdot tongdam BEHLAP nading in a omsa tongdam lui hemkhia in tongdam thak in munluah ding hi. Tongdam behlap nading hun ahih leh tuibuk muamtam sung, ahihkeileh konneksin hatzia zuiin apamdeuh zongh hithei hi.  BEHLAP sungin paubanna aom leh theihsakna om ding hi.(Laipian)"
	};
	
	public static String[] LangArray_RebuildDatabase = {
		"Doing this will erase the entire database and set to default.", 
		"\u101c\u102f\u1015\u1039\u1031\u1006\u102c\u1004\u1039\u1001\u103a\u1000\u1039\u1021\u1010\u103c\u1000\u1039 (Database) \u1021\u102c\u1038\u1016\u103a\u1000\u1039\u1005\u102e\u1038\u107f\u1015\u102e\u1038 \u1019\u1030\u101c\u1021\u1005\u101e\u102f\u102d \u1037\u107f\u1015\u1014\u1039\u1011\u102c\u1038\u1019\u100a\u1039\u104b", 
		"Tongdam omsa khempeuh hemkhia in bulpat kik ding hi.",
		"Tongdam omsa khempeuh hemkhia in bulpat kik ding hi.(Laipian)"
	};
	
	public static String[] LangArray_Synchronize_Error = {
		"Synchronize database error", 
		"(Database) \u1021\u1006\u1004\u1039\u1037\u107f\u1019\u1004\u1039\u1037\u1010\u1004\u1039\u1019\u103d\u102f \u1019\u107f\u1015\u1033\u101c\u102f\u1015\u1039\u1014\u102f\u102d\u1004\u1039\u1015\u102b\u104b", 
		"Tongdam database Behlap matun lo hi.",
		"Tongdam database Behlap matun lo hi.(Laipian)"
	};
	
	public static String[] LangArray_Synchronize_Success = {
		"Successfully database update.", 
		"(Database) \u1021\u1006\u1004\u1039\u1037\u107f\u1019\u1004\u1039\u1037\u1010\u1004\u1039\u1019\u103d\u102f \u1031\u1021\u102c\u1004\u1039\u107f\u1019\u1004\u1039\u101e\u100a\u1039\u104b", 
		"Tongdam database Behlap zosiang hi.",
		"Tongdam database Behlap zosiang hi.(Laipian)"
	};
	
	public static String[] LangArray_NetworkMsg = {
		"You need to have an active internet connection to perform this action.", 
		"\u101c\u102f\u1015\u1039\u1031\u1006\u102c\u1004\u1039\u1001\u103a\u1000\u1039 \u1021\u1010\u103c\u1000\u1039 (internet connection) \u101c\u102f\u102d\u1021\u1015\u1039\u101e\u100a\u1039\u104b", 
		"Nasep nading Internet konneksin kisam hi.",
		"Nasep nading Internet konneksin kisam hi.(Laipian)"
	};

	/**
	 * Must stay above LangArray_About, because static fields initialise in source order and the
	 * About text calls format on this field, which would throw on a still-null reference. The
	 * pattern yields a four-digit year.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
	/**
	 * The year is read once when the class is initialised, so a long-running process keeps showing
	 * the year the class was loaded.
	 */
	public static String[] LangArray_About = {
		"Endit Pawl Laikung Pa'n\n\nLexora Tongdot\nVersion: 1.0\nRelease: 2014 Dec (Kau kha)\n©"+" Lexora 2014 - " + dateFormat.format(new Date()) + " "
		+ "\nLexora and the Lexora logos are trademarks of Lexora.  All rights reserved.\nThis application is build using open source software: license.\nThis product includes 3 languages English, Myanmar and Zomi, all of which data are © Lexora contributors and others.\n\nVisit http://lexora.example/"};	
			
}
