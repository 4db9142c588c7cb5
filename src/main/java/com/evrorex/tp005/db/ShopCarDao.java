/*
 * Stores cart items in the SQLite table t_shopcar through DatabaseHelper, and every read and write
 * is limited to the rows of the user id read from IApplication's "userid" string value. Each
 * method opens the database, runs one statement, then closes its cursor and the database before
 * returning, so no connection is held between calls.
 */
package com.evrorex.tp005.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class ShopCarDao {
	
	/**
	 * Created once per DAO; each method opens its own database handle from it.
	 */
	private DatabaseHelper db;
	public ShopCarDao(Context context) 
	{
		db=new DatabaseHelper(context);
	}
	//保存购物车到本地
	public void saveShopCar(GoodsBean goodsBean)
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		// SQLite REPLACE inserts the row, and if it clashes with a uniqueness constraint of
		// t_shopcar the old row is deleted first, so saving the same item again can overwrite it
		// instead of adding a duplicate.
		String sql="replace into t_shopcar (goods_id,goods_name,goods_thumb,goods_price,shop_num,userid,click_count) values (?,?,?,?,?,?,?)";
		// The current user id is stored with the row so that the user-scoped queries below find
		// it; the array order must match the column list.
		sd.execSQL(sql, new Object[]{goodsBean.getGoods_id(),goodsBean.getGoods_name(),goodsBean.getGoods_thumb(),goodsBean.getGoods_price(),goodsBean.getShop_num(),IApplication.getInstance().getStrValue("userid"),goodsBean.getClick_count()});
		sd.close();
	}
	//查询购物车
	public List<GoodsBean> selectShopCar()
	{
		List<GoodsBean> beans=new ArrayList<GoodsBean>();
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="select * from t_shopcar where userid=?";
		// Only the current user's rows are returned.
		Cursor cursor=sd.rawQuery(sql, new String[]{IApplication.getInstance().getStrValue("userid")});
		// One bean per row; an empty cart gives an empty list, not null.
		while (cursor.moveToNext()) 
		{
			GoodsBean goodsBean=new GoodsBean();
			goodsBean.setGoods_id(cursor.getString(cursor.getColumnIndex("goods_id")));
			goodsBean.setGoods_name(cursor.getString(cursor.getColumnIndex("goods_name")));
			goodsBean.setGoods_thumb(cursor.getString(cursor.getColumnIndex("goods_thumb")));
			goodsBean.setGoods_price(cursor.getFloat(cursor.getColumnIndex("goods_price")));
			goodsBean.setShop_num(cursor.getInt(cursor.getColumnIndex("shop_num")));
			// click_count is read as text, while price is read as a float and quantity as an int.
			goodsBean.setClick_count(cursor.getString(cursor.getColumnIndex("click_count")));
			beans.add(goodsBean);
		}
		cursor.close();
		sd.close();
		return beans;
	}
	//根据id查找购物车商品
	public GoodsBean findShopCarbyId(String goods_id)
	{
		// Stays null when no row matches, so callers must check for null.
		GoodsBean goodsBean=null;
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="select * from t_shopcar where userid=? and goods_id=?";
		Cursor cursor=sd.rawQuery(sql, new String[]{IApplication.getInstance().getStrValue("userid"),goods_id});
		// If several rows match, each one overwrites the bean and the last one is returned.
		while (cursor.moveToNext()) 
		{
			goodsBean=new GoodsBean();
			goodsBean.setGoods_id(cursor.getString(cursor.getColumnIndex("goods_id")));
			goodsBean.setGoods_name(cursor.getString(cursor.getColumnIndex("goods_name")));
			goodsBean.setGoods_thumb(cursor.getString(cursor.getColumnIndex("goods_thumb")));
			goodsBean.setGoods_price(cursor.getFloat(cursor.getColumnIndex("goods_price")));
			// Unlike selectShopCar, click_count is not loaded here.
			goodsBean.setShop_num(cursor.getInt(cursor.getColumnIndex("shop_num")));
		}
		cursor.close();
		sd.close();
		return goodsBean;
	}
	//根据id更改购物车商品
	public void updateShopCarbyId(String goods_id)
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="update from t_shopcar where userid=? and goods_id=?";
		sd.execSQL(sql, new Object[]{IApplication.getInstance().getStrValue("userid"),goods_id});
		sd.close();
	}
	//修改购物车的购买数量
	public void updateShopNumbyId(String goods_id,String num)
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="update t_shopcar set shop_num=? where userid=? and goods_id=?";
		// Only shop_num changes; the other columns of the row keep their values.
		sd.execSQL(sql, new Object[]{num,IApplication.getInstance().getStrValue("userid"),goods_id});
		sd.close();
	}
	//删除购物车的购买商品
	public void deleteShopCarbyId(String goods_id)
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		String sql="delete from t_shopcar where userid=? and goods_id=?";
		// Deletes only this user's row for the goods id; nothing happens if none matches.
		sd.execSQL(sql, new Object[]{IApplication.getInstance().getStrValue("userid"),goods_id});
		sd.close();
	}
	//购物车商品总和
	public float shopCarAllMoney()
	{
		float allMoney=0;
		SQLiteDatabase sd=db.getWritableDatabase();
		// Total is quantity times price summed over the user's rows, e.g. 2 at 3.5 plus 1 at 10
		// gives 17.
		String sql="select sum(shop_num*goods_price) from t_shopcar where userid=?";
		Cursor cursor=sd.rawQuery(sql, new String[]{IApplication.getInstance().getStrValue("userid")});
		// An aggregate without GROUP BY yields a single row, so this loop runs once.
		while (cursor.moveToNext()) 
		{
			allMoney=cursor.getFloat(0);
		}
		cursor.close();
		sd.close();
		return allMoney;
	}
	//清空购物车
	public void clearShopCar()
	{
		SQLiteDatabase sd=db.getWritableDatabase();
		// Empties only the current user's cart; other users' rows stay.
		String sql="delete from t_shopcar where userid=?";
		sd.execSQL(sql, new Object[]{IApplication.getInstance().getStrValue("userid")});
		sd.close();
	}
}
