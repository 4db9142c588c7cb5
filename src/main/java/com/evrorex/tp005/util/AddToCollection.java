/*
 * A lazily created singleton with no members beyond its own instance.
 */
package com.evrorex.tp005.util;

/**
 * 添加收藏
 */
public class AddToCollection {

	private static AddToCollection instance;

	public static AddToCollection getInstance() {
		if (instance == null)
			instance = new AddToCollection();
		return instance;
	}
}
