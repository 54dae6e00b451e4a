/*
 * Shows a page in a WebView whose URL arrives in the launching Intent under WEBSTR, with a
 * progress dialog that closes when the page finishes or after ten seconds. Building a MyWebClient
 * starts that dialog: one thread posts showDialog to the UI thread and another records itself in
 * threadToKill, sleeps, then calls dismissDialog. onPageFinished dismisses first and interrupts
 * that sleeper through stopThread. Links whose host does not equal show_url go to Webextension
 * instead of loading here, and back walks the WebView's history before leaving the activity.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class WebViewDemo extends Activity {
	Button B1;
	ActionBar bar;
	private View mActionBarView;
	private WebView webView1;
	ProgressDialog mProgressDialog;
	WebSettings webSettings;
	MyWebClient webClient;
	MyChromeClient myClient;
	TextView versionName, webTxtVersion;
	String webTxtVerNameVal = "", versionNameVal = "";
	/**
	 * Intent extra key used both to read the version text here and to pass it on to Webextension.
	 */
	String VERSION_NAME = "VERSION_NAME";
	/**
	 * True from showDialog until dismissDialog; checking it means mProgressDialog is dismissed
	 * only after showDialog has run.
	 */
	boolean m_prgisShowing = false;
	/**
	 * The URL loaded on create; shouldOverrideUrlLoading also compares link hosts against it.
	 */
	String show_url = "";
	boolean landscape = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.i("WEB_VIEW_DEMO", "onKeyDown() called!!!");
		// Back with page history steps back one page and consumes the key; with no history, or for
		// any other key, the default handling runs, which for back closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView1.canGoBack()) {
			MyLog.i("WEB_VIEW_DEMO", "BACK button clicked");
			MyLog.i("WEB_VIEW_DEMO ->", " canGoBack() is true");
			webView1.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Intent extra keys: WEBSTR is read for the page URL, and WEB_URL carries a clicked link to
	 * Webextension.
	 */
	final String WEBSTR = "WEB_STR";

	final String WEB_URL = "WEB_URL";
	

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle icicle) {
		setContentView(R.layout.mywebview);
		super.onCreate(icicle);
		Log.i("WEBVIEWDEMO1111111111111111111111111111111","*************************oncreate**************");
		// Orientation is recorded once at creation; onConfigurationChanged does not update it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			landscape = true;
		} else {

			landscape = false;
		}
	
		bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayShowTitleEnabled(true);
		bar.setCustomView(mActionBarView);
			
		webView1 = (WebView) findViewById(R.id.webview);
		versionName = (TextView) findViewById(R.id.txt_version);
	// A null bundle means a fresh launch and gets the full setup; a recreated activity gets a
	// reduced one, without the chrome client, the HTMLOUT bridge or the version text, and just
	// reloads the WEBSTR URL.
	if (icicle == null) {
			MyLog.i("WEB_VIEW_DEMO ->", " bundle is null!!!");
			webSettings = webView1.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(true);
			webView1.getSettings().setUseWideViewPort(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setBuiltInZoomControls(true);
		webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// Constructing the client starts the progress dialog and its ten-second timer, so it must
		// run on the UI thread after setContentView, because its Handler binds to the current
		// thread's Looper.
		webClient = new MyWebClient();
		myClient = new MyChromeClient();

		// The chrome client replaces JavaScript alert boxes with the activity's own dialog.
		webView1.setWebChromeClient(myClient);
		webView1.setWebViewClient(webClient);
		// Before Android 4.2 a page could reach every method of the bridge, so it is added from 4.2 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView1.addJavascriptInterface(new MyJavaScriptInterface(this),
					"HTMLOUT");
		// Both extras are read with no null check, so the launching Intent must carry extras.
		Bundle extras = getIntent().getExtras();
		show_url = extras.getString(WEBSTR);
		System.out.println("show_url           " + show_url);
			
			versionNameVal = extras.getString(VERSION_NAME);
			versionName.setText(versionNameVal);
			MyLog.i("WebView-Hotel",
					"URL TO DOWNLOAD IN WEBVIEWDEMO ->"
							+ show_url);
				// setScrollBarStyle is called twice, and the second value is the one kept.
				webView1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				webView1.setScrollBarStyle(33);
				webView1.setHorizontalScrollbarOverlay(true);
				webView1.setHorizontalScrollBarEnabled(false);
				webView1.setVerticalScrollBarEnabled(false);
				webView1.setVerticalScrollbarOverlay(true);
				webView1.setInitialScale(1);
				webView1.setClipToPadding(true);
				webView1.loadUrl(show_url);
			
		} else {
			MyLog.i("WEB_VIEW_DEMO ->", " bundle is not null!!!");
				WebSettings webSettings = webView1.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);	
				webClient = new MyWebClient();
				webView1.setWebViewClient(webClient);
				webView1.setScrollBarStyle(33);
				// The URL comes from the Intent again rather than the saved bundle, since
				// onSaveInstanceState stores nothing extra.
				show_url = getIntent().getExtras().getString(WEBSTR);
				webView1.loadUrl(show_url);
			}
	}

	/**
	 * Closes this activity and returns to whatever started it.
	 */
	public void button_click(View view) {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu2, menu);
		// Every menu item must have a LinearLayout action view, because each is cast without a
		// check; only those containing search_button get the listener.
		for (int i = 0; i < menu.size(); i++) {
						MenuItem item = menu.getItem(i);
						Button itemChooser = (Button) ((LinearLayout) item
								.getActionView()).findViewById(R.id.search_button);
						if (itemChooser != null) {
							itemChooser
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent i = new Intent(
													getApplicationContext(),
													FirstScreen.class);
											// CLEAR_TOP brings an existing FirstScreen in the task
											// to the front and removes the activities above it,
											// including this one. finish() covers the case where
											// no FirstScreen exists.
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
											finish();
										}
									});
						}

					}

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out
				.println("onOption Item is selected from MainActivity///////////");
		switch (item.getItemId()) {
		// Choosing the item through the normal menu path, rather than the action view's button,
		// only closes this activity without starting FirstScreen.
		case R.id.search_button:
			
			
			finish();
			return true;	
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The first showDialog(1000) makes Activity call onCreateDialog(1000), which assigns
	 * mProgressDialog, and later calls reuse that dialog. So the setLayout call that follows
	 * always has a non-null dialog.
	 */
	public void showDialog() {

		m_prgisShowing = true;
		showDialog(1000);
		mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * The flag is cleared even when nothing was showing, so a second call does nothing.
	 */
	public void dismissDialog() {
		if (m_prgisShowing) {
			MyLog.i("WEB_DEMO_VIEW", "DISMISSING PROGRESSBAR!!!");
			mProgressDialog.dismiss();
		}
		m_prgisShowing = false;
	}

	/**
	 * Timer thread started by MyWebClient. That thread sets this itself once it runs, so it can
	 * still be null briefly after construction.
	 */
	Thread threadToKill = null;

	/**
	 * Interrupting wakes the timer from its sleep into its InterruptedException branch, so it
	 * exits without calling dismissDialog.
	 */
	public void stopThread() {
		if (threadToKill != null) {
			threadToKill.interrupt();
			threadToKill = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {

		// The user can cancel this dialog with back, but m_prgisShowing stays true until
		// dismissDialog runs.
		case 1000:
			mProgressDialog = new ProgressDialog(this);
			CharSequence items = getString(R.string.just_moment);
			mProgressDialog.setMessage(items);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			MyLog.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");
			dialog = mProgressDialog;
			break;

		// Only id 1000 is defined; any other id yields null.
		default:
			dialog = null;

		}
		return dialog;

	}
	/**
	 * Replaces a page's alert calls with a native dialog.
	 */
	class MyChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			Log.i("WEbCHrome clicent", "On JASAlert()");
			
			// The dialog can't be cancelled, so the page stays blocked until OK confirms the
			// JsResult. Returning true tells the WebView the alert was handled here.
			new AlertDialog.Builder(WebViewDemo.this)
            .setTitle("javaScript dialog")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
            .setCancelable(false)
            .create()
            .show();
			return true;	
		}
		
	}
	
	
	/**
	 * Handles navigation and page-load events and owns the timing of the activity's progress
	 * dialog.
	 */
	class MyWebClient extends WebViewClient {
		Context m_context;
	    /**
	     * Created on the constructing thread, so posts run on that thread's Looper; from onCreate
	     * that is the UI thread, where dialogs must be shown.
	     */
	    final Handler mHandler = new Handler();
	    MyWebClient() {
			 // Shows the progress dialog on the UI thread.
			 final Runnable threadProgressBar = new Runnable() {
			        public void run() {
			            
			            showDialog();
			        }
			    };
						
		    // Though posted from a worker thread, showDialog still runs on mHandler's thread.
		    Runnable r = new Runnable() {
		        public void run() {
		            mHandler.post(threadProgressBar);
		        }
		    };

		    new Thread(r).start();
		    
			// Dismisses the progress dialog after ten seconds unless interrupted.
		   Runnable r1 = new Runnable() {
				        @Override
				        public void run() {
				            try {
				            	// The thread records itself before sleeping so stopThread can
				            	// interrupt it; if the page finishes first, the interrupt lands in
				            	// the catch below and dismissDialog is skipped here.
				            	threadToKill = Thread.currentThread();
				            	 MyLog.i("Thread sleeps ","for 10 seconds!!!");
				                Thread.sleep(10*1000);
				                 MyLog.i("Thread slept for "," 10 seconds:(");
				                 dismissDialog();
				            }
				            catch(InterruptedException ie) {
				            	MyLog.e(ie);
				            } catch (Exception e) {
				            	MyLog.e(e);
							} 
				        }
				    };
				    new Thread(r1).start();
		
		
	}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			boolean ret;

	
			
			 // A link stays in this WebView only when its host string equals show_url exactly. Any
			 // other link, or one with no host, opens Webextension with the link under WEB_URL
			 // plus the version text, and true cancels loading here. For example, if show_url is
			 // the string h, a link with host h stays and one with host g leaves.
			 if (uri.getHost() != null && uri.getHost().equals(show_url)) { 
				 Log.i("Webview","****************shouldoverrideurl**************************");
				 ret=false;
			} 
			else {
				Log.i("Webview","****************shouldoverrideurl Intent**************************"+url);
				System.out.println("222222222222222222222222222222");
				Intent i = new Intent(getApplication(),Webextension.class);
				i.putExtra(WEB_URL,url);
				i.putExtra(VERSION_NAME, versionNameVal);
				startActivity(i);
				ret = true;

			}
			return ret;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i("Webview","***********************onpagestarted");
			// Turns on the window's indeterminate progress indicator at each page start;
			// onPageFinished turns it off.
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			MyLog.i("WEB_VIEW_DEMO", "CALLED onPageFinished()!!!");
			MyLog.i("WEB_VIEW_DEMO", "GOING TO DISMISS THE PROGRESSBAR!!!");
			// After every page load, script run in the page hides the elements with ids nearme and
			// or.
			webView1.loadUrl("javascript:document.getElementById('nearme').style.display = 'none'");
			webView1.loadUrl("javascript:document.getElementById('or').style.display = 'none'");
			 setProgressBarIndeterminateVisibility(false);

			// Closes the dialog early and interrupts the ten-second timer. The flag check means
			// only the first finished page does this, because the dialog is shown once per
			// MyWebClient.
			if (m_prgisShowing) {
				
				dismissDialog();
				stopThread();

			}

		}

		}

	/**
	 * Exposed to pages as HTMLOUT on Android 4.2 and above, so a page can call
	 * HTMLOUT.showToast(text).
	 */
	class MyJavaScriptInterface {

		Context mContext;

		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * Without this annotation the method cannot be reached from JavaScript on Android 4.2 and
		 * above.
		 */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		MyLog.i("WEB_VIEW_DEMO", "-----------ON onSaveInstanceState()----------------");
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("WEBVIEW","***************onconfig changes**************");
	}
	}
