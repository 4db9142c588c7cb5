/*
 * Reads and writes t_search and t_history through one DatabaseHelper, opening the database at the
 * start of every call and closing it before returning, so nothing stays open between calls.
 */
package com.evrorex.tp005.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录 (t_search: the keywords searched on this device, newest first) and 浏览记录
 * (t_history: the goods a signed-in user opened, one row per goods item and user).
 */
public class HistoryDao {

	private DatabaseHelper db;

	public HistoryDao(Context context) {
		db = new DatabaseHelper(context);
	}

	/** 保存搜索关键字; searching a keyword again moves it to the top */
	public void addHistory(String keyword) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// replace into deletes any row with the same keyword and inserts a fresh one, which gets
		// the new add_time and a new rowid.
		sd.execSQL("replace into t_search (keyword, add_time) values (?, ?)",
				new Object[] { keyword, System.currentTimeMillis() });
		sd.close();
	}

	/** 搜索记录, newest first; an empty list when there is none */
	public List<String> queryHistory() {
		List<String> keys = new ArrayList<String>();
		SQLiteDatabase sd = db.getWritableDatabase();
		// rowid desc breaks ties: of two keywords saved in the same millisecond, the later insert
		// holds the higher rowid and comes first.
		Cursor cursor = sd.rawQuery("select keyword from t_search order by add_time desc, rowid desc", null);
		while (cursor.moveToNext()) {
			keys.add(cursor.getString(0));
		}
		cursor.close();
		sd.close();
		return keys;
	}

	/** 清空搜索记录 */
	public void ClearSearchHistory() {
		SQLiteDatabase sd = db.getWritableDatabase();
		sd.execSQL("delete from t_search");
		sd.close();
	}

	/** 保存浏览记录 for the signed-in user; opening the goods again updates its time */
	public void saveHistory(GoodsBean goodsBean) {
		SQLiteDatabase sd = db.getWritableDatabase();
		// userid is read at save time. replace into swaps the whole row, so saving one goods_id
		// twice for a user leaves one row with the second call's name, thumb, price and time.
		sd.execSQL("replace into t_history (goods_id, goods_name, goods_thumb, shop_price, userid, add_time)"
				+ " values (?, ?, ?, ?, ?, ?)",
				new Object[] { goodsBean.getGoods_id(), goodsBean.getGoods_name(), goodsBean.getGoods_thumb(),
						goodsBean.getShop_price(), IApplication.getInstance().getStrValue("userid"),
						System.currentTimeMillis() });
		sd.close();
	}
}
