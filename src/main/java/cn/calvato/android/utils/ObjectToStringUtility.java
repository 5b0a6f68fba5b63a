/*
 * Formats an object for logs as its simple class name followed directly by its Gson JSON; the
 * object must not be null.
 */
package cn.calvato.android.utils;

import com.google.gson.Gson;

public class ObjectToStringUtility {

	/**
	 * The class name and the object's fields as JSON.
	 */
	public static String toString(Object object) {
		return object.getClass().getSimpleName() + new Gson().toJson(object);
	}
}
