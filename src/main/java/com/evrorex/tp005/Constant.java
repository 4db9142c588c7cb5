package com.evrorex.tp005;

/**
 * 全局变量
 */
public class Constant {

	/** 应用名称, set from the app_name string when the app starts */
	public static String appName;

	/** 新增评论数, added to a service's comment count */
	public static int comment;

	/** 评论来源 ("service" from a service's details) */
	public static String from;

	/** 客服电话 */
	public static String tel;
}
