/*
 * Callback that MyText fires on back release, passing itself and its text.
 */
package com.melderel.hotelsfortablets;

public interface EditTextImeBackListener {
	 public abstract void onImeBack(MyText ctrl, String text);
}
