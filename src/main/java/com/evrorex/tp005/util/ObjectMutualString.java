/*
 * Turns a string set into one line of text that can be stored as a setting, using Java
 * serialisation and Base64.
 */
package com.evrorex.tp005.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 对象与字符串互转
 */
public class ObjectMutualString {

	/** 把集合序列化成字符串 (Java serialisation, Base64 text) so it can be kept as a setting. */
	public static String list2String(Set<String> set) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Copying into a HashSet means the serialised type is always HashSet, whatever set was
		// passed in.
		out.writeObject(new HashSet<String>(set));
		out.close();
		// NO_WRAP keeps the text on a single line.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}
}
