/*
 * Static constants naming the package, the update-check endpoint prefix and the app title.
 */
package com.melderel.hotelsfortablets;

public class VersionInfo {
	static String package_Name = "com.garridex.hotelsfortablets";
	static String url_Checker = "http://www.updates.example/android/gvc/versionchecker.php?";
	static String app_Name = "Hotels For Tablets";
}
