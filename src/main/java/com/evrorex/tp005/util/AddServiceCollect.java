/*
 * Records the services the current user collects in the local t_servicecollect table. Rows are
 * keyed by service id and the stored "userid", and access goes through a lazily built singleton.
 */
package com.evrorex.tp005.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.db.DatabaseHelper;

/**
 * 服务收藏: the logged-in user's collected services, kept in the app's database (t_servicecollect).
 */
public class AddServiceCollect {

	private static AddServiceCollect instance;

	/**
	 * Creation is lazy and unsynchronised; the instance holds no state of its own.
	 */
	public static AddServiceCollect getInstance() {
		if (instance == null)
			instance = new AddServiceCollect();
		return instance;
	}

	/**
	 * Collects the service for the user stored under "userid": -1 when it is already collected, 0
	 * when the row could not be written, 1 when it was added.
	 */
	public int add(Context context, ServiceBean sb) {
		String userid = IApplication.getInstance().getStrValue("userid");
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			// Looks for a row with the same id and user first, so collecting again returns -1
			// instead of adding a duplicate row.
			Cursor cursor = db.rawQuery("select id from t_servicecollect where id=? and userid=?",
					new String[] { sb.getId(), userid });
			boolean collected = cursor.moveToFirst();
			cursor.close();
			if (collected)
				return -1;
			ContentValues values = new ContentValues();
			values.put("id", sb.getId());
			values.put("title", sb.getTitle());
			values.put("thumb", sb.getThumb());
			values.put("userid", userid);
			// SQLiteDatabase.insert returns -1 on failure, which maps to 0 here; any row id maps
			// to 1.
			return db.insert("t_servicecollect", null, values) == -1 ? 0 : 1;
		} finally {
			// Closing in finally also covers the early -1 return.
			db.close();
		}
	}
}
