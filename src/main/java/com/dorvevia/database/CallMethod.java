/*
 * Turns a JSON payload into Entity_Laimal records and stores them in one table through
 * ObjectRelationalMapping.insertEntity.
 */
package com.dorvevia.database;

import android.content.Context;

import com.dorvevia.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CallMethod {
	
	/**
	 * mData must be an object whose mFileName key holds an array, and every element must carry ID,
	 * Index, Class, Thulu, Laimal and Hilhcian as strings. Any exception is printed and yields
	 * false. A bad element throws inside the loop, before insertEntity is reached.
	 */
	public static boolean setDataToSQLite(Context context, String mFileName, String mData, String mTableName) {
		boolean Status;
		
		Status = false;
		try{
			List<Entity_Laimal> entities = new ArrayList<>();
			Entity_Laimal entity;
			JSONObject obj = new JSONObject(mData);
			for(int t=0; t < obj.getJSONArray(mFileName).length();t++){
				entity = new Entity_Laimal();
				entity.set_id(obj.getJSONArray(mFileName).getJSONObject(t).getString("ID"));
				entity.set_index(obj.getJSONArray(mFileName).getJSONObject(t).getString("Index"));
				entity.set_class(obj.getJSONArray(mFileName).getJSONObject(t).getString("Class"));
				// Thulu, Laimal and Hilhcian pass through Utilities.isHmlEntity before storage;
				// ID, Index and Class are stored as read.
				entity.set_thulu(Utilities.isHmlEntity(obj.getJSONArray(mFileName).getJSONObject(t).getString("Thulu")));
				entity.set_laimal(Utilities.isHmlEntity(obj.getJSONArray(mFileName).getJSONObject(t).getString("Laimal")));
				entity.set_hilhcian(Utilities.isHmlEntity(obj.getJSONArray(mFileName).getJSONObject(t).getString("Hilhcian")));
				entities.add(entity);
			}
			ObjectRelationalMapping.insertEntity(context, entities, mTableName);
			entities.clear();
			Status = true;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Status;
	}
	
}
