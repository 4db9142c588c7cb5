/*
 * Drops a zero fraction from a number string, so "12.0" becomes "12", while "12.5" and non-numbers
 * come back unchanged.
 */
package com.evrorex.tp005.util;

public class MoneyUtils {
	private static String money;
	
	public static String getFormatMoney(String str)
	{
		try {
			int num=(int)Float.parseFloat(str);
			if (Float.parseFloat(str)>num) 
			{
				money=str;
			}else {
				money=num+"";
			}
		} catch (Exception e) {
			money=str;
		}
		return money;
	}
}
