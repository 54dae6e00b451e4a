/*
 * An EditText that sees the back key before the soft keyboard consumes it, so a registered
 * EditTextImeBackListener can react when back is released and the layouts are returned to their
 * unscrolled position.
 */
package com.melderel.hotelsfortablets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MyText extends EditText{
	 private EditTextImeBackListener mOnImeBack;
		public MyText(Context context) {
			super(context);
		}

	  public MyText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }

	  public MyText(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	  }

		@Override
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			System.out.println(".....>>>>>>>>>>>>>>onkeypreime**************");
	    	System.out.println("Tester========> onKeyPreIme() called.");
	        // Only the release triggers this, so one back press runs it once rather than on both
	        // down and up.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	            // Notify the listener and scroll the moved layouts back when back is released.
	            if (mOnImeBack != null) mOnImeBack.onImeBack(this, this.getText().toString());
	            // Guarded by FirstScreen.edit_flag; besides main_layout, gap_layout is reset when
	            // portrait_mode is false and port_movelayout when it is true.
	            if(FirstScreen.edit_flag)
	            {
	            	FirstScreen.main_layout.scrollTo(0, 0);
	       			if(!FirstScreen.portrait_mode)
	       				FirstScreen.gap_layout.scrollTo(0, 0);
	       			else
	       				FirstScreen.port_movelayout.scrollTo(0,0); 
	            }
	        } 
	        
	        System.out.println("Tester =====> onKeyPreIme() called.");
	        return super.dispatchKeyEvent(event);
	    }
	    
	    /**
	     * Holds one listener; a new call replaces the last, and null stops notifications.
	     */
	    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
	        mOnImeBack = listener;
	    }
	    
}
