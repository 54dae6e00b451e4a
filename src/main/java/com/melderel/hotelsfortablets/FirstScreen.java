/*
 * Runs the start screen of a hotel search, with a text field, a destination/hotel radio choice and
 * a near-me button. Every search builds a search-results URL, stores it in prepareWebString and
 * calls startWebActivity, which closes the progress dialog and opens WebViewDemo with that URL and
 * the app version. A near-me search uses a cached fix when there is one. Otherwise
 * LocationMgrWrapper registers this activity as location listener, shows a progress dialog and
 * starts a ten-second GPS timeout thread. The current fix is shared through
 * StaticLocationClass.m_CurLoc by onLocationChanged, the cancel handler, onResume and the search
 * builders.
 */
package com.melderel.hotelsfortablets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.garridex.hotelsfortablets.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class FirstScreen extends Activity implements OnCheckedChangeListener, LocationListener, OnCancelListener 
{     
	/**
	 * Set when a tap on the text field scrolls the layout up. While it is set, the back key undoes
	 * the scroll instead of closing the screen. It is static, so all instances share it.
	 */
	public static boolean edit_flag = false;
	
	/**
	 * Chooses which layout the edit scroll and the back-key undo move: port_movelayout in
	 * portrait, gap_layout otherwise.
	 */
	public static  boolean portrait_mode = false;
	
	/**
	 * Looked up again after every setContentView, because each new layout replaces the views the
	 * old references pointed to.
	 */
	public static LinearLayout main_layout,gap_layout,port_movelayout;
	               
	/**
	 * Created for dialog id 1000 in onCreateDialog. It is static so the static dismissDialog can
	 * reach it without an instance.
	 */
	static ProgressDialog mProgressDialog = null;
    EditText input;
    /**
     * Bundle key for the text field's content across activity recreation.
     */
    private final String KEY = "CITY_VALUE";
    
    /**
     * Together with isHotelNameEnabled, tracks which radio button is checked; onCheckedChanged
     * keeps exactly one of the two true, and the search listener picks its URL from them.
     */
    private boolean isDestinationEnabled = true;
    private boolean isHotelNameEnabled = false;
    /**
     * Set when the user opens the location settings from the error dialog; onResume reads it once
     * to retry locating after the user returns.
     */
    private boolean isLocationSettingsEnabled = false;
    
    TextView tv_currentLocation,tv_accuracy;
    
    String city_val;
    
    String versionNameVal="";
    MyText city;
    
    /**
     * Set by the near-me button and by LocationMgrWrapper. onDestroy removes this activity's
     * updates from it and nulls it.
     */
    static LocationManager lmgr = null ;
    static List<String> lProviders = null;
    String prepareWebString = "";
    
    String[] availableLocProviders;
    
    TextView versionName,myBooking;
    
    private RadioGroup mRadioGroup;
    
    /**
     * Start at -1 until onCreate reads the real view ids, so no checkedId can match them before
     * that.
     */
    private int destinationRadioId = -1, hotelRadioId = -1;
    
    /**
     * Dialog ids for onCreateDialog. They work out as 999, 979 (999-20), 888 (979-91) and 777
     * (888-111), all distinct from the literal 1000 used for the progress dialog.
     */
    private final int DIALOG_DESTI_NO_MESSAGE = 999;
    
    private final int DIALOG_HOTEL_NO_MESSAGE = DIALOG_DESTI_NO_MESSAGE - 20;
    
    private final int DIALOG_ERROR_MESSAGE = DIALOG_HOTEL_NO_MESSAGE - 91;
    
    private final int DIALOG_GPS_MESSAGE = DIALOG_ERROR_MESSAGE - 111;
    
    /**
     * True from showDialog() until dismissDialog(); dismissDialog only dismisses the progress
     * dialog while this is set.
     */
    static boolean m_prgisShowing = false;
    
    
    /**
     * Loop condition of the GPS timeout thread. The thread clears it itself after ten one-second
     * ticks; onCancel and onDestroy clear it to end the wait early.
     */
    boolean BOOL_SLEEP  = true;
    	    
    boolean isButtonClickedForLocation = false;
    /**
     * Last-known fix read by the near-me button; it is separate from the shared fix in
     * StaticLocationClass.
     */
    static Location location;
    FrameLayout fml;
    
    
    Vector<String> availableCities = new Vector<String>();
	
    /**
     * Set true by the provider scans when the matching provider is enabled. gpsavail is also
     * changed by the GPS dialog buttons and cleared when a cached fix is used directly.
     */
    boolean gpsavail = false;
    boolean networklocavail = false;
  
    static String [] Cities ;
    final String TAG = "FirstScreen";
    

    /**
     * Intent extra key under which the search URL goes to WebViewDemo.
     */
    final String WEB_STR = "WEB_STR";
    
    ArrayAdapter<String> adapter;
    /**
     * Holds a literal until onCreate replaces it with the package version name; if that lookup
     * throws, the literal stays and is sent as the version extra.
     */
    String VERSION_NAME = "VERSION_NAME";
    
  
	
	/**
	 * Saves the field text only when it is non-empty, so onCreate gets null back for an empty
	 * field and onResume then clears the text.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("Alex ====> onSaveInstanceState() called, and city_val: "+city_val+"--END");
		city_val = city.getText().toString();
		if(city != null && city_val.length() > 0)
			outState.putString(KEY,  city_val);
	}

	/**
	 * Logs each key code and passes the event on unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	System.out.println("hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii dispatch");
	System.out.println("AlexSam ========> event: "+event.getKeyCode());
		return super.dispatchKeyEvent(event);
	}

	
	/**
	 * The back key either undoes the edit scroll or closes the screen and returns true to consume
	 * the press; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+edit_flag);
		System.out.println("Alexander ========> event: "+event.getKeyCode());
		  if (keyCode == KeyEvent.KEYCODE_BACK) 
		 {
			
			if(!edit_flag)
			{
				Log.i("FirstScreen", "onKeyDown() called");
		        // Clearing the shared fix means a later search starts with no fix, so
		        // onLocationChanged treats its next fix as the end of a wait.
		        StaticLocationClass.m_CurLoc = null;
		        
		        if(lmgr != null)
		        	lmgr.removeUpdates(this);
		        
		        FirstScreen.this.finish();
		    	
		          return true;
		 }
			
			else
			{
				Log.i("FirstScreen", "onKeyDown() else called");
				// Back while scrolled undoes the edit scroll on the layout for the current
				// orientation and keeps the screen open.
				edit_flag = false;
				main_layout.scrollTo(0,0);
				if(!portrait_mode)
				gap_layout.scrollTo(0,0);
				else
					port_movelayout.scrollTo(0,0);
				return true;
			}
		    }
		
		
		return super.onKeyDown(keyCode, event);
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("Alex =======> onCreate() called.");
	    MyLog.i("FirstScreen","onCreate() called");  
	    
	    // The no-title feature has to be requested before setContentView, which Android requires
	    // or else it throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	    
	    // portrait_mode is static, so every instance shares it.
	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	portrait_mode = true;
	    	
	    }
	    
	    else
	    {
	    	portrait_mode = false;
	    }
	    
	    setContentView(R.layout.scrolling_firstscreen2);
	    
	    try
	    {
	    
	    	// Reads the app's version name for the extra sent to WebViewDemo.
	    	VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
	    	
	    }
	    
	    catch (Exception e) {
	    	e.printStackTrace();
		}
	   
	   Locale l = getResources().getConfiguration().locale;
	    MyLog.i(TAG,"THE DISPLAYED LANGUAGE->"+l.getDisplayLanguage());
		      
	     
	    Bundle recdData = getIntent().getExtras();
		BOOL_SLEEP  = true;
		
	    isButtonClickedForLocation = false;
	    
	    main_layout=(LinearLayout)findViewById(R.id.linear);
        gap_layout=(LinearLayout)findViewById(R.id.Linear2);
        port_movelayout = (LinearLayout)findViewById(R.id.LinearLayout01);
        city=(MyText)findViewById(R.id.text_cityName);
        city.setOnClickListener(edit_listener );
        
        // Restores the text that onSaveInstanceState stored; when nothing was stored, city_val
        // stays null.
        if (savedInstanceState != null) {
        	city_val = savedInstanceState.getString(KEY);
        	System.out.println("Alex in onCreate(), cityVal: "+city_val);
        	city.setText(city_val);
        }
        
		
        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
        
        destinationRadio = (RadioButton) findViewById(R.id.RadioButton01);
        hotelRadio = (RadioButton) findViewById(R.id.RadioButton02);
        
        // The ids are kept so onCheckedChanged can tell the two buttons apart by checkedId.
        destinationRadioId = destinationRadio.getId();
        hotelRadioId = hotelRadio.getId();
        
        // The button is checked before the listener is attached, so this first selection does not
        // call onCheckedChanged and the flags keep their destination-mode defaults.
        destinationRadio.setChecked(true);
        
        mRadioGroup.setOnCheckedChangeListener(this);
        
        
        
        Button searchnearme = (Button) findViewById(R.id.Button02);
        Button searchbydesorname = (Button) findViewById(R.id.searchbydesorname);
        
        
        searchnearme.setOnClickListener(searchNearMeListener);
        searchbydesorname.setOnClickListener(searchByDesOrNameListener);
        
        
	} 
	
	
	/**
	 * When the activity handles an orientation change itself, this reloads the layout for the new
	 * orientation and re-wires every view reference and listener. Text typed into the old field is
	 * not copied into the new one.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		System.out.println("Alex =======> onConfigurationChanged() called.");
		
        Log.i("ONCONFIG","*************onconfigchanges*****************");
        
        // The resources' configuration already reflects the new orientation here, so portrait_mode
        // matches the layout chosen below.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	portrait_mode = true;
	    }
	    
	    else
	    {
	    	portrait_mode = false;
	    }
        // Landscape loads scrolling_firstscreen3 and portrait loads scrolling_firstscreen2. Any
        // other orientation keeps the current views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.scrolling_firstscreen3);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.scrolling_firstscreen2);
        }
        
    
       
		BOOL_SLEEP  = true;
	    isButtonClickedForLocation = false;
    
        main_layout=(LinearLayout)findViewById(R.id.linear);
        gap_layout=(LinearLayout)findViewById(R.id.Linear2);
        port_movelayout = (LinearLayout)findViewById(R.id.LinearLayout01);
        city=(MyText)findViewById(R.id.text_cityName);
		city.setOnClickListener(edit_listener );

      destinationRadio = (RadioButton) findViewById(R.id.RadioButton01);
      hotelRadio = (RadioButton) findViewById(R.id.RadioButton02);
      
      
      destinationRadioId = destinationRadio.getId();
      hotelRadioId = hotelRadio.getId();
      
      destinationRadio.setChecked(true);
      // The listener is not attached yet, so the flags are set back to destination mode here.
      isDestinationEnabled = true;
      isHotelNameEnabled = false;
      
      // The group is looked up after the check and before the listener is attached, so the check
      // above does not reach onCheckedChanged.
      mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
      
      mRadioGroup.setOnCheckedChangeListener(this);
      
      
      
      Button searchnearme = (Button) findViewById(R.id.Button02);
      Button searchbydesorname = (Button) findViewById(R.id.searchbydesorname);
      
      
      searchnearme.setOnClickListener(searchNearMeListener);
      searchbydesorname.setOnClickListener(searchByDesOrNameListener);
  }
  
	
	/**
	 * Only main_layout's scroll is reset. edit_flag keeps its value, so a later back press still
	 * takes the undo branch.
	 */
	@Override
	protected void onPause() {
		
		if(edit_flag)
		{
			main_layout.scrollTo(0, 0);
         
		}
		super.onPause();
		
	
	}
	
	

	/**
	 * The scroll amount comes from view heights read at tap time. For example, in portrait with
	 * LinearLayout05 at 40 px, main_layout scrolls to 40*4.5 = 180 px. In landscape it scrolls by
	 * one LinearLayout06 height. port_movelayout always goes to y 0, because its height is
	 * multiplied by 0.
	 */
	private OnClickListener edit_listener = new OnClickListener()
	{
		
		public void onClick(View v)
		{
			Log.i("EditText", "****************hello this is edittext click***********"+portrait_mode);
			
			if(portrait_mode)
			{
				
				main_layout.scrollTo(0,(int) (getWindow().getDecorView().findViewById(R.id.LinearLayout05).getHeight()*4.5));
				port_movelayout.scrollTo(0,0*getWindow().getDecorView().findViewById(R.id.LinearLayout04).getHeight());
				edit_flag = true;
				
			}
			
			else
			{
				
				main_layout.scrollTo(0,1*getWindow().getDecorView().findViewById(R.id.LinearLayout06).getHeight());
				edit_flag = true;
			
			}
			
		}
	
	};
	/**
	 * Empty trimmed text shows the mode's error dialog. Otherwise the text is URL-encoded (for
	 * example "New York" becomes "New%20York") into a search URL. The destination and hotel URLs
	 * differ only in their si and label parameters.
	 */
	private OnClickListener searchByDesOrNameListener = new OnClickListener() {

		public void onClick(View v) {
			
			if(isDestinationEnabled){
				
				city_val = city.getText().toString().trim();
				if((city_val == null)||(city_val.length() == 0)) 
				{
					ShowDestinationErrorMessage();
				}
				
				else {
					
					String preparedUrl = "http://www.booking.com/searchresults.html?aid=YOUR_AFFILIATE_ID&ss="+Uri.encode(city_val)+"&si=ci,ai,re&order=popularity&label=AmktVierDrieLoc";
					prepareWebString = preparedUrl;
					startWebActivity();
				}
			}
			else if(isHotelNameEnabled){

				city_val = city.getText().toString().trim();
				if((city_val == null)||(city_val.length() == 0))
				{
					ShowHotelErrorMessage();
				}
				else 
				{
					
				String preparedUrl = "http://www.booking.com/searchresults.html?aid=YOUR_AFFILIATE_ID&ss="+Uri.encode(city_val)+"&si=ho&order=popularity&label=AmktVierDrieHot";
				prepareWebString = preparedUrl;
				startWebActivity();

				}
			}

			
		}
	};
	
	/**
	 * Works only when both the GPS and network providers are enabled; otherwise it shows the
	 * location-settings dialog. Because both are enabled, the network provider's cached fix
	 * replaces the GPS one, so the network result alone decides the branch below, even when it is
	 * null.
	 */
	private OnClickListener searchNearMeListener = new OnClickListener() {
		
		public void onClick(View v) { 
			
			Log.i("FirstScreen", "onClick()");
			
			lmgr = (LocationManager)getSystemService(LOCATION_SERVICE);
			
			if(lmgr.isProviderEnabled(LocationManager.GPS_PROVIDER)&&lmgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			
			if(lmgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
			 location = lmgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			
				if(lmgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				 location = lmgr	.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					// Without a fix it locates as after the settings. With one, the URL asks for
					// radius 10 ordered by distance.
					if (location != null) {
					gpsavail =false;
					String preparedUrl = "http://www.booking.com/searchresults.html?aid=YOUR_AFFILIATE_ID&latitude="+location.getLatitude()+"&longitude="+location.getLongitude()+"&radius=10&order=distance&label=AmktVierDrieGPS";
					prepareWebString= preparedUrl;
					startWebActivity();
					
			} 
					else
						LocationMgrWrapper();
		}
			else{
				showErrorMsg();
			}
			
		}
		
	};
		
		/**
		 * Requires a non-null shared fix. For example, latitude 52.37 and longitude 4.89 give
		 * "latitude=52.37&longitude=4.89" with radius 10 ordered by distance.
		 */
		private String getUrl() {
			
    		return "http://www.booking.com/searchresults.html?aid=YOUR_AFFILIATE_ID&latitude="+StaticLocationClass.m_CurLoc.getLatitude()+"&longitude="+StaticLocationClass.m_CurLoc.getLongitude()+"&radius=10&order=distance&label=AmktVierDrieGPS";
    	}

        /**
         * Sends whatever prepareWebString holds, so every caller sets it first. The progress
         * dialog is closed before the next activity starts.
         */
        public void startWebActivity(){
		  
          System.out.println("11111111111111111111111111");
		  Log.i("FirstScreen", "startWebActivity()");
		
		Intent intent = new Intent(this, WebViewDemo.class);
		intent.putExtra(WEB_STR, prepareWebString);
		
		intent.putExtra("VERSION_NAME", VERSION_NAME);
		FirstScreen.this.dismissDialog();
		FirstScreen.this.startActivity(intent);
		
	  
	  }   
        
        /**
         * Activity.showDialog builds the dialog through onCreateDialog only the first time for an
         * id and reuses it afterwards.
         */
        public void ShowDestinationErrorMessage()
		{
			MyLog.i("FirstScreen", "->ShowErrorMessage() called!!!");
					showDialog(DIALOG_DESTI_NO_MESSAGE);
		}
        
        public void ShowHotelErrorMessage()
		{
			MyLog.i("FirstScreen", "->ShowErrorMessage() called!!!");
					showDialog(DIALOG_HOTEL_NO_MESSAGE);
		}

	/**
	 * Called once per id, because the Activity caches what this returns.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
    	MyLog.i("FirstScreen", "AlertDialogSamples called...!");
    	Dialog dialog;
    	switch(id) {
	    	case DIALOG_DESTI_NO_MESSAGE:
	    		dialog = new AlertDialog.Builder(this)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle(R.string.city_error_info)
	            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int whichButton)
	                {
	                	MyLog.i("FirstScreen", "OK clicked.");
	                }
	            })
	            .create();
	            break;
	            
	       case DIALOG_HOTEL_NO_MESSAGE:
	   		dialog = new AlertDialog.Builder(this)
	           .setIcon(R.drawable.alert_dialog_icon)
	           .setTitle(R.string.hotel_info)
	           .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
	           {
	               public void onClick(DialogInterface dialog, int whichButton)
	               {
	               	MyLog.i("FirstScreen", "OK clicked.");
	               }
	           })
	           .create();
	           break;
	    	
	        case DIALOG_ERROR_MESSAGE:
	        	// OK both sets the flag that onResume checks and opens the system location
	        	// settings, so locating restarts when the user comes back.
	        	dialog = new AlertDialog.Builder(FirstScreen.this)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle("Enable \"Location sources\" in the settings menu")
	            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	isLocationSettingsEnabled = true;
	                	MyLog.i("FirstScreen", "OK clicked.");
	                	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	                }
	            })
	            .create();
	            break;
	            
	        // "Wait" only sets gpsavail and leaves the GPS updates registered. The other button
	        // switches to the network provider through networkMgrWrapper.
	        case DIALOG_GPS_MESSAGE:
	        	dialog = new AlertDialog.Builder(FirstScreen.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.gps_not_find)
            .setPositiveButton(R.string.wait, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	MyLog.i("FirstScreen", "OK clicked.");
                	gpsavail=true;
                }
            })
            .setNegativeButton(R.string.use_mobile_nw, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	MyLog.i("FirstScreen", "cancel clicked.");
                	gpsavail=false;
                	networkMgrWrapper();
                }
            })
            .create();
		break;
		// Progress dialog shown by showDialog(). It is cancelable, with this activity as cancel
		// listener, so a back press during the wait reaches onCancel.
		case 1000:
	        	mProgressDialog = new ProgressDialog(this); 
	        	CharSequence items = getString(R.string.waiting_gps_info);
	            mProgressDialog.setMessage(items);   
	            mProgressDialog.setIndeterminate(true);
	            mProgressDialog.setCancelable(true);
	            mProgressDialog.setOnCancelListener(this);
	            MyLog.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");
	            dialog = mProgressDialog;
		break;
		default:
			dialog = null;
			break;
    	
    }
    	
     return dialog;
}
	
	private RadioButton destinationRadio,hotelRadio;
	/**
	 * Created while the activity is built on the main thread, so locRunnable runs on the UI
	 * thread.
	 */
	Handler 		locHandler 	= 	new Handler();
	Runnable locRunnable = new Runnable() {
		
		// Builds "street,locality,country" from the first address, falling back to the feature
		// name when there is no street. For example, no street, feature "12", locality "Paris" and
		// country "FR" give "12,Paris,FR". Any exception from reading the shared fix, such as
		// after it was cleared, is logged instead of thrown.
		public void run() {
			String currLoc = "";
			if( addressList != null && addressList.size() > 0 ){
				
				String street = addressList.get(0).getThoroughfare();
				if( street != null ){ 
					currLoc += street + ","; 
				}
				else{
						street = addressList.get(0).getFeatureName();
						if( street != null )
							currLoc += street  + ",";
				}
				
				if( addressList.get(0).getLocality() != null )
					currLoc += addressList.get(0).getLocality() + ",";
				if( addressList.get(0).getCountryCode() != null )
					currLoc += addressList.get(0).getCountryCode();
				try
				{
					if(StaticLocationClass.m_CurLoc.hasAccuracy()){
						MyLog.i("Finding accuracy:::", "accuracy" + StaticLocationClass.m_CurLoc.getAccuracy());
					}
				}
				catch(Exception e)
				{
					MyLog.e(e);
				}
				
			}else
				MyLog.i(TAG, "-> address list is null!!!");
			
		}
	};
	/**
	 * Written by the geocoder thread and read by locRunnable on the main thread.
	 */
	List<Address> addressList = null;
	/**
	 * Set by the timeout thread itself once it runs, so it can still be null right after
	 * checkGPSTimeOut returns.
	 */
	Thread GpstimeOutThrd = null;

	/**
	 * Main-thread handler the worker threads use: mHandleNW shows the GPS dialog after a timeout,
	 * and mHandleStartNext closes the progress dialog.
	 */
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mHandleNW = new Runnable() {
		public void run() {
			MyLog.i("Calling",
					"-------------HANDLING NW()---------------");
			showGpsMsg();

		}
	};
	final Runnable mHandleStartNext = new Runnable() {
		public void run() {
MyLog.i("Calling",
					"-------------mHandleStartNext()---------------");
			dismissDialog();

		}
	};
    /**
     * Geocoder lookups block, so this one runs on its own thread and asks for at most one address.
     * After an IOException, addressList keeps its previous value.
     */
    private void getLocationData(final Location targetLocation){
			Runnable r = new Runnable() {

				public void run() {
					Geocoder gc = new Geocoder(FirstScreen.this);
					try {
						MyLog.i(TAG, "-> location description is " + targetLocation.toString());
						addressList =  gc.getFromLocation(targetLocation.getLatitude(), targetLocation.getLongitude(), 1);
					} catch (IOException e) {
						MyLog.e(e);
					}
					if( addressList != null ){
						locHandler.post(locRunnable);
						
					}
				}
			};
			
			Thread GetLocThread = new Thread(r);
			GetLocThread.start();
		}
   

	public void onLocationChanged(Location newLocation) {
		
		MyLog.i("FirstScreen", "onLocationChanged() called");
		MyLog.i("onLocationChanged:", newLocation.getLatitude()+"---"+newLocation.getLongitude()+"--"+newLocation.getAccuracy());
		MyLog.i("onLocationChanged:", "------------------------------------------------");
		
		// This handles a single fix: it is stored and geocoded in the background, the progress
		// dialog is closed, and further updates are stopped. A fix that ends a wait, with no fix
		// stored yet, also opens the near-me search.
		boolean waiting = StaticLocationClass.m_CurLoc == null;
		StaticLocationClass.m_CurLoc = newLocation;
		getLocationData(StaticLocationClass.m_CurLoc);
		if(waiting){
			prepareWebString = getUrl();
			startWebActivity();
		}
		
		// Also covers a fix that arrives while a fix is already stored, a case in which
		// startWebActivity was not called.
		FirstScreen.this.dismissDialog();
		
		// Removing the listener makes each registration deliver one fix only.
		if(lmgr != null)
			lmgr.removeUpdates(FirstScreen.this);
	}
	
	public void onProviderDisabled(String arg0) {

    	MyLog.i("onProviderDisabled:",arg0);
	}

	

	public void onProviderEnabled(String arg0) {  

    	MyLog.i("onProviderEnabled:",arg0);
	}


	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		MyLog.i("onStatusChanged:",arg0+": "+arg1);
	}
	
	/**
	 * Returns the shared fix, which is null until a fix is stored and again after the back key
	 * clears it.
	 */
	public Location GetLocation(){
		return StaticLocationClass.m_CurLoc;
	}

	/**
	 * Updates are stopped only if no fix has arrived. Clearing BOOL_SLEEP and interrupting the
	 * sleep ends the GPS timeout thread before its tenth tick, so it posts no GPS dialog. The
	 * network timeout thread returns from its catch when interrupted.
	 */
	public void onCancel(DialogInterface dialog) {
		
		if( lmgr != null && StaticLocationClass.m_CurLoc == null){
			lmgr.removeUpdates(FirstScreen.this);
		}
		if(GpstimeOutThrd != null){
			BOOL_SLEEP = false;
			GpstimeOutThrd.interrupt();
			GpstimeOutThrd = null;
			
		}
		if(NetTimeOutThrd != null){
			NetTimeOutThrd.interrupt();
			NetTimeOutThrd = null;
		}
	}	
	
	
	/**
	 * Starts locating from scratch with GPS first. With GPS enabled, it registers updates (no
	 * minimum time, 50 m minimum distance) on the calling thread's looper, shows the progress
	 * dialog and either searches at once with a cached GPS fix or starts the ten-second timeout.
	 * With network only, it registers network updates without a dialog or timeout, and
	 * onLocationChanged opens the search when a fix arrives. With no enabled providers it shows
	 * the settings dialog.
	 */
	public void LocationMgrWrapper(){
		
		
		
			MyLog.i("FirstScreen", "LocationMgrWrapper() called");
			
			StaticLocationClass.m_CurLoc = null;
			lmgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			
			lProviders = lmgr.getProviders(true);		
			
			MyLog.i("Providers Dump----------->", "start");			
			MyLog.i("Providers Dump----------->", "start");
			
			if(lProviders.size() != 0){
				for(int i = 0; i < lProviders.size() ; i++ ){
					MyLog.i("lProviders", i+"-->"+lProviders.get(i).toString());
					if(lProviders.get(i).toString().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
						gpsavail = true;
					if(lProviders.get(i).toString().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
						networklocavail = true;
					
				}
				MyLog.i("Providers Dump----------->", "End");
			Location lstart = null ;
			if(gpsavail){
				MyLog.i("First Screen", "Gps Available is true");
				lmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 50, this, Looper.myLooper());
				lstart = lmgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				StaticLocationClass.m_CurLoc = lmgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// The shared fix is set just above, so with a cached fix no dialog appears; only
				// m_prgisShowing is set, and startWebActivity clears it again.
				showDialog();
				if(StaticLocationClass.m_CurLoc != null){
							prepareWebString = getUrl();
				
							startWebActivity();
				
					
				}
				else
					checkGPSTimeOut();

				
			}
		else if(networklocavail){
			MyLog.i("First Screen", "network Available is true");
			lmgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 50, this, Looper.myLooper());
			lstart = lmgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
		}
			// lstart is only logged.
			if(lstart == null){
				MyLog.i("Location now [ may be stale]", "NULL RETURNED");
				}
			else
				MyLog.i("Location now [ may be stale]", lstart.toString());
			}
			else { MyLog.i("FirstScreen", "-------------LOCATION PROVIDERS SIZE IS ZERO!!!----------"); showErrorMsg();  }
			
			
	
			
		
	}
	
	/**
	 * Stops the GPS updates and closes the progress dialog, then registers network updates with a
	 * 6 m minimum distance. A cached network fix opens the search at once. Otherwise the next
	 * network fix arrives with no stored fix, so onLocationChanged opens the search.
	 */
	public void networkMgrWrapper(){
		MyLog.i("FirstScreen", "networkMgrWrapper() called");
		
		
		if(lmgr != null)
				lmgr.removeUpdates(this);
		dismissDialog();

		
		lProviders = lmgr.getProviders(true);
		
		
		MyLog.i("networkMgrWrapper  ----  Providers Dump----------->", "start");
		if(lProviders.size() != 0){
			MyLog.i("networkMgrWrapper  ----  Providers Dump----------->", "size "+lProviders.size());
			for(int i = 0; i < lProviders.size() ; i++ ){
				MyLog.i("networkMgrWrapper  ----  Providers Dump----------->", "Provider->"+lProviders.get(i).toString());
				if(lProviders.get(i).toString().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
					networklocavail = true;
			}
			
			if(networklocavail)
			{
					lmgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 6, this,Looper.myLooper());
					MyLog.i("networkMgrWrapper  ----  Providers Dump----------->", "Connecting to network!!!");

			}
		}else { MyLog.i(TAG, "-------------LOCATION PROVIDERS SIZE IS ZERO!!!----------"); showErrorMsg();  }
		
		
		
		StaticLocationClass.m_CurLoc = lmgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if(StaticLocationClass.m_CurLoc != null){
			
			prepareWebString = getUrl();
		
			startWebActivity();
		}
		else
			MyLog.i("location is also not finding via", "=======>moble network.");
		
		
	}

	/**
	 * Sets m_prgisShowing even when no dialog is shown, and shows dialog 1000 only while there is
	 * no fix.
	 */
	public void showDialog() {
		MyLog.i("FirstScreen", "showDialog() called");
		m_prgisShowing = true;
		if(StaticLocationClass.m_CurLoc == null)
			showDialog(1000); 
	}

	/**
	 * Clears the flag in every case, so repeated calls do nothing after the first.
	 */
	public static void dismissDialog() {
		
		 if(m_prgisShowing && mProgressDialog != null)
			mProgressDialog.dismiss();
	
		m_prgisShowing = false;
	}

	public void showErrorMsg() {
		
		MyLog.i("FirstScreen", "showErrorMsg() called");
		showDialog(DIALOG_ERROR_MESSAGE);
	}

	/**
	 * Swaps the field hint and the two mode flags. Ids other than the two radio buttons change
	 * nothing.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		MyLog.i("FirstScreen", "onCheckedChanged() called");
		MyLog.i("FirstScreen", "clicked on radio button "+checkedId);
		
		if(hotelRadioId == checkedId)
		{
			city.setHint(R.string.hotel_hint);
			isHotelNameEnabled = true;
			isDestinationEnabled = false;
		}
		else if(destinationRadioId == checkedId)
		{
			city.setHint(R.string.des_hint);
			isDestinationEnabled = true;
			isHotelNameEnabled = false;
		}
		
	}
	 
	
	
	/**
	 * Stops updates and clears BOOL_SLEEP, which ends the GPS timeout loop at its next tick. The
	 * static progress references are reset so a later instance does not dismiss a dialog that
	 * belonged to this one.
	 */
	protected void onDestroy() {
		MyLog.i("FirstScreen", "----------ON DESTROY OF FIRST SCREEN.JAVA CALLED ---------");
		super.onDestroy();
		
				
				if(lmgr != null)
				{
					lmgr.removeUpdates(FirstScreen.this);
					lmgr = null;
				}
				BOOL_SLEEP = false;
				if(lProviders != null)
					lProviders.clear();
				 m_prgisShowing = false;
				 mProgressDialog = null;
				 
				
					city.setText("");
	}
	

	
	/**
	 * Any earlier timeout thread is interrupted first. The new thread ticks once a second, and
	 * only when it reaches ten ticks with still no fix does it post mHandleNW to show the GPS
	 * dialog. A fix arriving during the wait does not end the loop; the final check then skips the
	 * dialog. A cancel at tick 4 leaves slpCnt at 4, so nothing is posted.
	 */
	public void checkGPSTimeOut(){
		
		if(GpstimeOutThrd != null)
			GpstimeOutThrd.interrupt();
		
		MyLog.i("FirstScreen", "checkGPSTimeOut() called");
		
		Runnable r = new Runnable(){
			
			
			public void run(){
				
				GpstimeOutThrd = Thread.currentThread();
				
					// Set back to true at the start, so a flag cleared by an earlier cancel does
					// not end this wait at once.
					BOOL_SLEEP = true;
					
					try {
						int slpCnt = 0;
					MyLog.i("===============STARTED THREAD", "GOING TO SLEEEP!!!!!!!!!!!!!!!!");
					// Wait up to 10 seconds unless cancelled
					while(BOOL_SLEEP) {
						Thread.sleep(1000);
						if( ++slpCnt == 10 ){
							BOOL_SLEEP = false;
						}
					}
					MyLog.i("1-THREAD-STOPPED","$$$$$$$$$$$$$$$$$$$$$");
					if( StaticLocationClass.m_CurLoc == null && slpCnt == 10 ){
						MyLog.i("2-THREAD-STOPPED","$$$$$$$$$$$$$$$$$$$$$");
						mHandler.post(mHandleNW);
						
					}
						
					
					} catch (Exception e) {
						MyLog.e(e);
					}
				
			}
		};
		Thread thrd = new Thread(r);
		thrd.start();
	}
	
	// GPS NOT AVAILABLE  --- SHOW MSG
	 public void showGpsMsg(){
		 
		 // Runs on the main thread, posted through mHandleNW after the GPS wait ran out with no
		 // fix.
		 MyLog.i("FirstScreen","showGpsMsg() called");
		 showDialog(DIALOG_GPS_MESSAGE);
	 }
	 
	 Thread NetTimeOutThrd = null;
	 /**
	  * Polls once a second for ten seconds. Every tick that finds a fix posts mHandleStartNext, so
	  * up to ten posts can follow, and each later post finds m_prgisShowing already false. An
	  * interrupt ends the thread through its catch.
	  */
	 public void check_Network_TimeOut(){
		 
			if(NetTimeOutThrd != null)
				NetTimeOutThrd.interrupt();
			
			MyLog.i("FirstScreen", "check_Network_TimeOut() called");
			
			Runnable r = new Runnable(){
				
				
				public void run(){
					
					NetTimeOutThrd = Thread.currentThread();
					int time_count = 0;
					
					while(time_count != 10)
					{
						try {
							Thread.sleep(1000); 
							
							if( StaticLocationClass.m_CurLoc != null )
							{
								mHandler.post(mHandleStartNext);
								FirstScreen.this.dismissDialog();
							}
							
							time_count++;
					
				} catch (Exception e) {
					MyLog.e(e);
					return;
				}
					}
				}
			};
			Thread thrd = new Thread(r);
			thrd.start();
		}
	 	
	/**
	 * Clears the field when there is no saved text. After the user returns from the location
	 * settings with no fix, locating is retried once; the flag is cleared first so later resumes
	 * do not repeat it.
	 */
	@Override
		protected void onResume() {
			super.onResume();
			
			if( city != null && city_val == null )
				city.setText("");
			
			MyLog.i("FirstScreen:", "-> onResume() Called!!!");
			if(StaticLocationClass.m_CurLoc == null && isLocationSettingsEnabled){
				
				isLocationSettingsEnabled = false;
				LocationMgrWrapper();
				  
			}
			else if(StaticLocationClass.m_CurLoc  != null){
				MyLog.i("\"on resume========>\" LOCATION IS NOT NULL"," YES m_CurLoc is not null");
				
			}
		}
}
