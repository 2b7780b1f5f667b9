/*
 * Holds a preference key and fixed integer codes for seven locales, numbered 100 to 106 with each
 * code distinct; their numeric order differs from the order in which they are declared.
 */
package com.sysavan.healthcity.entities;

public class UsersLocale {
  public static final String TAG = "localeTag";
  public static final String USER_LANGUAGE = "user_language";

  public static final int LOCALE_BELGIUM_FLEMISH = 102;
  public static final int LOCALE_BELGIUM_FRENCH  = 103;
  public static final int LOCALE_DUTCH    = 104;
  public static final int LOCALE_ENGLISH  = 100;
  public static final int LOCALE_GERMAN   = 101;
  public static final int LOCALE_ITALIAN  = 105;
  public static final int LOCALE_SPANISH  = 106;
}
