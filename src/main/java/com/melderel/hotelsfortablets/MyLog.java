/*
 * Null-tolerant logging helpers: i skips a null tag or message, e prints a stack trace, and both
 * swallow failures.
 */
package com.melderel.hotelsfortablets;

import android.util.Log;

public class MyLog {
	static void i(String tag,String msg){
			if((tag!=null)&&(msg!=null)){
				try {
					Log.i(tag,msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	static void e(Exception e){
		if(e!=null){
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
