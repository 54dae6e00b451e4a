/*
 * Holds one static Location shared across the app, null until assigned.
 */
package com.melderel.hotelsfortablets;

import android.location.Location;

public class StaticLocationClass {
	static Location m_CurLoc = null;
}
