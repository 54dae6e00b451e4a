/*
 * Shows a web page in a WebView, taking the address and a version label from the launching
 * Intent's extras. onCreate configures the view and builds a MyWebClient. Its constructor posts a
 * progress dialog to the UI thread and starts a ten-second timer thread that dismisses it, while
 * onPageFinished dismisses it earlier and interrupts that timer. The dialog state is shared
 * through m_prgisShowing, mProgressDialog and threadToKill. JavaScript alerts become native
 * dialogs, the Back key walks the page history, and a menu button returns to FirstScreen.
 */
package com.melderel.hotelsfortablets;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garridex.hotelsfortablets.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Webextension extends Activity {

	Button B1;
	WebSettings webSettings;
	MyChromeClient myClient;

	String webTxtVerNameVal="";
	String versionNameVal="";
	TextView webTxtVersion;
	/**
	 * True from showDialog until dismissDialog; dismissDialog checks it so that only the first
	 * caller, page finish or timer, dismisses the dialog.
	 */
	boolean m_prgisShowing=false;
	TextView versionName;
	MyWebClient webClient;
	String show_url = "";
	private WebView mWebView;
	boolean landscape=false;
	final String WEBSTR = "WEB_STR";
	ActionBar bar;
	private View mActionBarView;
	/**
	 * The timer thread stores itself here when it starts running, so stopThread can interrupt its
	 * sleep; null when no timer is recorded.
	 */
	Thread  threadToKill=null;
	final String WEB_URL = "WEB_URL";

	public Webextension() {
		// nothing to be done here
	}

	@SuppressLint("JavascriptInterface") @Override
	public void onCreate(Bundle icicle) {
		// Must be requested before setContentView; it enables the title-bar spinner that
		// MyWebClient switches on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.mywebview);
		super.onCreate(icicle);
		Log.i("WEBVIEWEXTENSION222222222222222222222222", "*************************oncreate**************");

		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			landscape=true;
		}
		bar=getActionBar(); 
		bar.setDisplayShowHomeEnabled(true); 
		bar.setDisplayShowTitleEnabled(true); 
		bar.setCustomView(mActionBarView); 
		mWebView = (WebView) findViewById(R.id.webview);
		versionName=(TextView)findViewById(R.id.txt_version);

		System.out.println("WEBVIEWEXTENSIONAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
		// A fresh launch gets the full setup, while a recreated activity gets a reduced one with
		// no chrome client, no JavaScript bridge and zoom turned off. Both branches load the
		// address from the Intent again.
		if (icicle == null) {
			
			MyLog.i("WEB_VIEW_EXTENSION ->", " bundle is null!!!");

			webSettings = mWebView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			// If the method exists it is called with false and the layout algorithm is set again;
			// on devices without it the exceptions are ignored and setup continues.
			try {
				// hidden WebView method, only present on some devices
				Method m = mWebView.getClass().getMethod("setIsCacheDrawBitmap",
						boolean.class);
				if (m != null) {
					m.invoke(mWebView, false);
					mWebView.getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.NORMAL);
				}
			} catch (NoSuchMethodException ignored) {
			} catch (IllegalAccessException ignored) {
			} catch (InvocationTargetException ignored) {
			}
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webClient=new MyWebClient();
			myClient=new MyChromeClient();

			mWebView.setWebChromeClient(myClient);
			mWebView.setWebViewClient(webClient);
			// Before Android 4.2 a page could reach every method of the bridge, so it is added from 4.2 on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				mWebView.addJavascriptInterface(new MyJavaScriptInterface(this),
						"HTMLOUT");
			// The launching Intent must carry extras holding WEB_URL and VERSION_NAME, since
			// getExtras is used without a check.
			Bundle extras = getIntent().getExtras();
			show_url = extras.getString("WEB_URL");
			versionNameVal=extras.getString("VERSION_NAME");
			System.out.println("zzzzzzzzzzzzzzzzzzzzz"+versionNameVal);
			versionName.setText(versionNameVal); 
			MyLog.i("WebView-Hotel", "URL TO DOWNLOAD IN WEBVIEWEXTENSION ->"+show_url);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);	        
			mWebView.setScrollBarStyle(33);
			mWebView.setHorizontalScrollbarOverlay(true);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setVerticalScrollbarOverlay(true);
			// Built-in zoom controls were turned off above and are switched on here, so this later
			// value is the one in effect.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			mWebView.loadUrl(show_url);

		} else {
			MyLog.i("WEB_VIEW_EXTENSION ->", " bundle is not null!!!");
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			webClient=new MyWebClient();
			mWebView.setWebViewClient(webClient);
			mWebView.setScrollBarStyle(33);
			webSettings.setLoadWithOverviewMode(true);
			show_url = getIntent().getExtras().getString("WEB_URL");
			mWebView.loadUrl(show_url);
		}
	}

	/**
	 * The title-bar spinner follows page start and finish. The dialog is shown when the client is
	 * constructed and removed by whichever comes first, a finished page or the ten-second timer.
	 */
	class MyWebClient extends WebViewClient {
		Context m_context;
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i("Webview", "***********************onpagestarted");
			setProgressBarIndeterminateVisibility(true);
		}
		/**
		 * Created while onCreate builds the client, so it uses the UI thread's looper and posted
		 * tasks run there.
		 */
		final Handler mHandler = new Handler();
		
		MyWebClient() {
			// show the progress dialog now and dismiss it after ten seconds at the latest
			Runnable showDialogTask=new Runnable() {
				
				@Override
				public void run() {
					 mHandler.post(threadProgressBar);
				}
			};
			// This helper thread only posts threadProgressBar, so showDialog itself runs on the UI
			// thread.
			new Thread(showDialogTask).start();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						threadToKill=Thread.currentThread();
						MyLog.i("Thread sleeps ", "for 10 seconds!!!");
						// Example: if a page finishes after 3 s, stopThread interrupts this sleep
						// and the InterruptedException is only logged, so the dismiss below is
						// skipped. If no page finishes within 10000 ms, the dismiss below removes
						// the dialog.
						Thread.sleep(10000);
						MyLog.i("Thread slept for ", " 10 seconds:(");

						// dismiss
						dismissDialog();
					} catch (InterruptedException ie) {
						MyLog.e(ie);
					} catch (Exception e) {
						MyLog.e(e);
					}

				}
			};
			new Thread(r).start();
		}
		Runnable  threadProgressBar=new Runnable() {
			
			@Override
			public void run() {
				showDialog();
			}
		}  ;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MyLog.i("WEB_VIEW_EXTENSION", "CALLED onPageFinished()!!!");
			MyLog.i("WEB_VIEW_EXTENSION", "GOING TO DISMISS THE PROGRESSBAR!!!");
			// Each javascript: URL runs inside the loaded page and hides the elements with ids
			// nearme and or. This happens after every finished page, not only the first.
			mWebView.loadUrl("javascript:document.getElementById('nearme').style.display = 'none'");
			mWebView.loadUrl("javascript:document.getElementById('or').style.display = 'none'");

			setProgressBarIndeterminateVisibility(false);
			// Only the first page to finish while the dialog is up dismisses it and cancels the
			// timer; later pages skip both.
			if(m_prgisShowing)
			{
				dismissDialog();
				stopThread();
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.i("WEB_VIEW_EXTENSION", "onKeyDown() called!!!");

		int w,h;
		int w1,h1;
		// With history, Back steps back inside the WebView and returns true to consume the key.
		// Otherwise the default handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			MyLog.i("WEB_VIEW_EXTENSION", "BACK button clicked");
			MyLog.i("WEB_VIEW_EXTENSION ->", " canGoBack() is true");
			// The sizes read before and after goBack are used only for logging.
			w1=mWebView.getWidth();
			h1=mWebView.getHeight();
			System.out.println("HHHHHHHHHHHHHHHHHHHHHHH"+w1+h1);
			mWebView.goBack();
			w=mWebView.getWidth();
			h=mWebView.getHeight();
			System.out.println("HHHHHHHHHHHHHHHHHHHHHHH"+w+h);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi=getMenuInflater();

		mi.inflate(R.menu.menu2, menu);
		// Each item's action view is cast to LinearLayout and searched for search_button; an item
		// without that button gets no listener.
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem item          = menu.getItem(i);
			View view = item.getActionView();

			Button itemChooser  = (Button) ((LinearLayout)view).findViewById(R.id.search_button);
			if (itemChooser != null) {
				itemChooser.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(Webextension.this.getApplicationContext(),
						                FirstScreen.class);
						// CLEAR_TOP returns to an existing FirstScreen in the task and drops the
						// activities above it, and finish removes this screen as well.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Webextension.this.startActivity(i);
						finish();
					}
				});
			}
		}
		return super.onCreateOptionsMenu(menu); 		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {  
        // Selecting the item itself, rather than its inner button, only closes this screen.
        case R.id.search_button:  
            this.finish() ;   
            return true; 
		default:
			return super.onOptionsItemSelected(item);

	}
	}

	public void showDialog()
	{
		m_prgisShowing=true;
		// The first call makes the Activity call onCreateDialog with id 1000, which assigns
		// mProgressDialog; later calls reuse that managed dialog. Either way, mProgressDialog is
		// set before its window is resized.
		showDialog(1000);
		mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void dismissDialog() {
		
		if(m_prgisShowing)
		{
			MyLog.i("WEB_VIEW_EXTENSION", "DISMISSING PROGRESSBAR!!!");
			mProgressDialog.dismiss();
		}
		// The flag is cleared even when no dialog was showing, so a second call does nothing.
		m_prgisShowing=false;
	}

	public void stopThread() {
		// The field is cleared after the interrupt, so a later call does nothing.
		if(threadToKill!=null){
		threadToKill.interrupt();
		threadToKill=null;
		}
	}

	// Progress bar
	ProgressDialog mProgressDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1000 builds a dialog; any other id leaves pdDialog null. The dialog is
		// cancelable, so Back closes it.
		final int PROGRESS_DIALOG = 1000;
		Dialog pdDialog = null;

		switch (id) {

		case PROGRESS_DIALOG:
			mProgressDialog = new ProgressDialog(this);
			String message = getString(R.string.just_moment);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			MyLog.i("WEB_VIEW_EXTENSION", "SHOWING PROGRESS BAR!!!");
			pdDialog = mProgressDialog;
			break;

		}
		return pdDialog;
	}

		/**
		 * Only the default state is saved; the page address is not stored, so a recreated activity
		 * reads it again from the Intent.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {

			MyLog.i("WEB_VIEW_EXTENSION","-----------ON onSaveInstanceState()----------------");

			super.onSaveInstanceState(outState);
		}

		/**
		 * The system calls this instead of recreating the activity only for changes the manifest
		 * declares as handled; here it only logs.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        Log.i("WEBVIEW", "***************onconfig changes**************");
	    }
		
		// create WebChromeClient
		class MyChromeClient extends WebChromeClient{
			
			
			/**
			 * The alert cannot be cancelled, so it stays open until OK is pressed; confirm then
			 * releases the page's waiting alert call. Returning true tells the WebView not to show
			 * its own dialog.
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				 Log.i("WEbCHrome clicent", "On JASAlert()");
				new AlertDialog.Builder(Webextension.this)
			    .setTitle("javaScript dialog")
			    .setMessage(message)
			    .setPositiveButton(android.R.string.ok,
			            new DialogInterface.OnClickListener()
			                {
			                @Override
			                public void onClick(DialogInterface dialog, int which)
			                    {
			                    result.confirm();
			                    }
			                })
			    .setCancelable(false)
			    .create()
			    .show();
			    return true;
			}
		}

		// JavaScript bridge exposed to pages as HTMLOUT
			class MyJavaScriptInterface
			 { 
			    /**
			     * The activity passed in from onCreate, used as the context for toasts.
			     */
			    Context mContext; 

			    /** Instantiate the interface and set the context */ 
			    MyJavaScriptInterface(Context c) { 
			        mContext = c; 
			    } 

			    /** Show a toast from the web page */ 
			    @JavascriptInterface
			    public void showToast(String toast) { 
			        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show(); 
			    } 
			}
}
