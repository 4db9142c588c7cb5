/*
 * Owns tp005.db at version 1 and creates its four tables the first time the file is opened;
 * HistoryDao reaches the database through this helper.
 */
package com.evrorex.tp005.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "tp005.db";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs only when the file does not exist yet, so edits here reach new installs only; onUpgrade
	 * has an empty body.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 购物车: one row per goods item and user
		db.execSQL("create table t_shopcar (goods_id text, goods_name text, goods_thumb text, goods_price real,"
				+ " shop_num integer, userid text, click_count text, unique(goods_id, userid))");
		// 搜索记录 and 浏览记录, read and written by HistoryDao
		db.execSQL("create table t_search (keyword text primary key, add_time integer)");
		// With replace into, unique(goods_id, userid) keeps one row per pair; SQLite treats NULLs
		// as distinct, so rows with a null userid never merge.
		db.execSQL("create table t_history (goods_id text, goods_name text, goods_thumb text, shop_price text,"
				+ " userid text, add_time integer, unique(goods_id, userid))");
		// 服务收藏: one row per service and user
		db.execSQL("create table t_servicecollect (id text, title text, thumb text, userid text, unique(id, userid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
