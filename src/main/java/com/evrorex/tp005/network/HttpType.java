/*
 * Holds the server base address, read once from the "site" string resource when the class first
 * loads; image urls use the same prefix.
 */
package com.evrorex.tp005.network;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;

/**
 * 服务器地址, taken from the string resource "site".
 */
public class HttpType {

	public static String URL = MCResource.getInstance(IApplication.getInstance()).getString("site");

	/** 图片地址前缀 */
	public static String URL_IMG = URL;
}
