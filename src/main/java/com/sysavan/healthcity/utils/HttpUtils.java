/*
 * Holds only a constant array, whose order carries the pairing with the stored tags, so entries
 * must not be reordered.
 */
package com.sysavan.healthcity.utils;

/**
 * The language codes that the app sends to the server and turns into a Locale. The indexes are
 * paired with the stored tags 104, 102, 103, 101, 106, 105: Dutch, Flemish, Belgian French,
 * German, Spanish, Italian.
 */
public class HttpUtils {

	public static final String[] Locales = { "nl", "vl", "fr", "de", "es", "it" };
}
