/*
 * Gson wrappers that turn missing or JSON-null values into defaults instead of exceptions: null
 * for non-objects, "" for strings, and 0 for ints.
 */
package com.belrimex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtils {

	public static JsonElement getJsonElement(String json) {
		// Malformed text makes parseString throw JsonSyntaxException.
		return JsonParser.parseString(json);
	}

	public static JsonObject getJsonObject(JsonElement element) {
		return element == null || !element.isJsonObject() ? null : element.getAsJsonObject();
	}

	/** 缺少的值为空串 */
	public static String getJsonString(JsonElement element) {
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}

	public static int getJsonInt(JsonElement element) {
		// A non-numeric string still throws NumberFormatException from getAsInt.
		return element == null || element.isJsonNull() ? 0 : element.getAsInt();
	}
}
