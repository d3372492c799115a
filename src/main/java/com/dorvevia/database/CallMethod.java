package com.dorvevia.database;

import android.content.Context;

import com.dorvevia.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CallMethod {
	
	/**
	 * Reads the JSON array named mFileName from mData and inserts one Entity_Laimal per element
	 * into mTableName. Any parse error or missing field returns false before the insert runs. The
	 * result is true only after the insert returns.
	 */
	public static boolean setDataToSQLite(Context context, String mFileName, String mData, String mTableName) {
		boolean Status;
		
		Status = false;
		try{
			List<Entity_Laimal> mEntity_Laimal = new ArrayList<>();
			Entity_Laimal mEntity_Laimal1 = new Entity_Laimal();
			JSONObject obj = new JSONObject(mData);
			for(int t=0; t < obj.getJSONArray(mFileName).length();t++){
				mEntity_Laimal1 = new Entity_Laimal();
				mEntity_Laimal1.set_id(obj.getJSONArray(mFileName).getJSONObject(t).getString("ID"));
				mEntity_Laimal1.set_index(obj.getJSONArray(mFileName).getJSONObject(t).getString("Index"));
				mEntity_Laimal1.set_class(obj.getJSONArray(mFileName).getJSONObject(t).getString("Class"));
				// Thulu, Laimal and Hilhcian pass through Utilities.isHmlEntity, while ID, Index
				// and Class are stored as read.
				mEntity_Laimal1.set_thulu(Utilities.isHmlEntity(obj.getJSONArray(mFileName).getJSONObject(t).getString("Thulu")));
				mEntity_Laimal1.set_laimal(Utilities.isHmlEntity(obj.getJSONArray(mFileName).getJSONObject(t).getString("Laimal")));
				mEntity_Laimal1.set_hilhcian(Utilities.isHmlEntity(obj.getJSONArray(mFileName).getJSONObject(t).getString("Hilhcian")));
				mEntity_Laimal.add(mEntity_Laimal1);
			}
			ObjectRelationalMapping.insertEntity(context, mEntity_Laimal, mTableName);
			mEntity_Laimal.clear();
			Status = true;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return Status;
	}
	
}
