/*
 * Hosts a single WebView page that forms the whole user interface. It exposes a Java bridge named
 * Android, through which that page reads and changes a store of tracker records and sends SMS
 * commands to tracker devices. The store is loaded from a private file in onCreate, and the bridge
 * methods that change it write it back with saveToFile. Bridge methods run off the main thread, so
 * their WebView calls are posted with runOnUiThread, and results reach the page as javascript:
 * URLs. Links delivered through the activity's intent are parsed by processLink, which can add or
 * update a record from the link's fields.
 */
package ca.mimeza.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A single activity: the WebView page is the screen, the inner bridge does the work, and the outer
 * methods persist the store. The lint suppression covers turning JavaScript on in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.FROYO)
public class MimeZaMain extends Activity{
	/**
	 * The page that hosts the whole UI; it is set in onCreate and driven by the bridge only from
	 * main-thread runnables.
	 */
	WebView mWebView;
	/**
	 * Tracker records shared by every bridge method. They are filled from the saved file at start
	 * and written back by saveToFile after changes.
	 */
	TrackerStore ts;
	/**
	 * Outer activity, kept so ProgressDialog.show can get an activity context from inside the
	 * inner classes.
	 */
	Activity activity = this;
	/**
	 * Set while a safe-zone geocoding thread is running, so saveSafeZone ignores further calls
	 * until that thread clears the flag on the main thread.
	 */
	boolean isGeofenceRunning = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        try {
        	// The store is filled before the page is created because bridge methods read it. On
        	// first launch readFromFile returns an empty string.
        	ts = new TrackerStore();
	        ts.updateAll(readFromFile());
	        mWebView = findViewById(R.id.webview);
	        mWebView.setWebChromeClient(new MyWebChromeClient(this));
	        // The page is script driven, so JavaScript and DOM storage are turned on before it
	        // loads.
	        mWebView.getSettings().setJavaScriptEnabled(true);
	        mWebView.getSettings().setDomStorageEnabled(true);
	        
	        mWebView.loadUrl("file:///android_asset/mimeza.html");
	
	        // Exposes the bridge to page scripts as the global Android, which is the name
	        // onNewIntent uses when it calls Android.LoadData.
	        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        }
        catch (Exception e) {
        	// Any failure during setup is only logged, and the activity stays up with whatever was
        	// initialised.
        	e.printStackTrace();
        }
                
    }
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
    public void onNewIntent(Intent intent){
	    super.onNewIntent(intent);
	    // to make sure getIntent() returns this intent in future
	    setIntent(intent);
	    Intent currentIntent = getIntent();
		Uri data = currentIntent.getData();
		// Only an intent that carries a link makes the page call back into LoadData. LoadData
		// reads the link through getIntent(), which is why setIntent above must run first.
		if (data != null){
			mWebView.loadUrl("javascript: Android.LoadData();");
		}
	} 
	
	/**
	 * The back key is consumed and handed to the page's back() function, so this key never
	 * finishes the activity through the system path. Other keys take the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// let the web page handle the back button
		if (keyCode == KeyEvent.KEYCODE_BACK){
			mWebView.loadUrl("javascript: back();");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class JavaScriptInterface {
	    Context mContext;
	    /**
	     * Shared by activateTracker and saveSafeZone; each call replaces the dialog and handler
	     * with new ones.
	     */
	    ProgressDialog progressDialog;
	    Handler handler;
	    /**
	     * Current media player, shared by the listen simulation and the send sound.
	     * endSimulateListen therefore acts on whichever player was created last.
	     */
	    MediaPlayer mp;
	    Handler uihandler;
	    
	    JavaScriptInterface(Context c) {
	        mContext = c;
	    }
	    
	    
	    /**
	     * The page calls this to load its data. If the intent holds a link, processLink parses and
	     * applies it first, and its return string picks what follows. For l or v the page stays
	     * where processLink put it. For a or u a success alert is shown along with the main page.
	     * Anything else is alerted as error text. Without a link, the page only receives the
	     * stored data and then switches to the main page.
	     */
	    @JavascriptInterface
	    public void LoadData(){
	    	// Locks on the bridge object, the same monitor used by createTracker, updateContact
	    	// and the save in saveSafeZone. This keeps link handling from interleaving with those
	    	// store changes.
	    	synchronized(this){    	
		    	Intent intent = getIntent();
		    	final Uri myURI = intent.getData();
		    	
		    	if (myURI != null){
		    		// Runs on the bridge thread. It may post map updates and write the store
		    		// before the runnable below is queued.
		    		final String cmd = processLink(myURI.toString());
		    		
		    		runOnUiThread(new Runnable() {
		    			public void run() {
		    				// load data in activity thread
		    		        mWebView.loadUrl("javascript: showDemoTracker = " + ts.getShowDemoTracker() + ";");
				        	if (ts.numberOfTrackers() > 0) syncInterface();
				        	// Location and boundary links already drew their map from inside
				        	// processLink, so nothing more is shown here.
				        	if (cmd.equals("l") || cmd.equals("v")){
				        		
				        	} else {
				        		// give a 2 second pause for the javascript to load
				        		mWebView.loadUrl("javascript: setTimeout('$.mobile.changePage( \"#main\", \"fade\");', 2000);");
				        		if (cmd.equals("a")) {
				        			mWebView.loadUrl("javascript: alert('Tracker Added!');");
				        			mWebView.loadUrl("javascript: showMain();");
				        		} else if (cmd.equals("u")) {
				        			mWebView.loadUrl("javascript: alert('Tracker Updated!');");
				        			mWebView.loadUrl("javascript: showMain();");
				        		} else {
				        			// display the error message
				        			mWebView.loadUrl("javascript: alert('" + jsString(cmd) + "');");	  
				        		}
				        	}
		    	        }
		    		});
		    	} else {
		    		runOnUiThread(new Runnable() {
		    			public void run() {
		    				// load data in activity thread
		    				mWebView.loadUrl("javascript: showDemoTracker = " + ts.getShowDemoTracker() + ";");
				        	if (ts.numberOfTrackers() > 0) syncInterface();
		    		        mWebView.loadUrl("javascript: setTimeout('$.mobile.changePage( \"#main\", \"fade\");', 2000);");
		    	        }
		    		});
		    	}

	    	}
	    }
	    
	    @JavascriptInterface
	    public void showToast(String toast) {
	        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
	    }
	    
	    private String jsString(Object value){
	    	String s = String.valueOf(value);
	    	StringBuilder sb = new StringBuilder(s.length());
	    	for (int i = 0; i < s.length(); i++){
	    		char c = s.charAt(i);
	    		// The c < 128 test sends non-ASCII letters, which isLetterOrDigit accepts, down
	    		// the escaped path. Each char is at most 0xFFFF, so %04x always yields exactly
	    		// four hex digits.
	    		if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ' || c == '.' || c == '-' || c == ',' || c == '_'){
	    			sb.append(c);
	    		} else {
	    			sb.append(String.format("\\u%04x", (int) c));
	    		}
	    	}
	    	return sb.toString();
	    }
	    
	    /**
	     * Copies each field list of the store into the page array of the same name by calling the
	     * page's setArray with the escaped string. It must run on the main thread because it
	     * drives the WebView. Whatever delimiting the store's getters produce is passed through
	     * unchanged apart from escaping.
	     */
	    private void syncInterface(){
	    	mWebView.loadUrl("javascript: setArray('trackerType', '" + jsString(ts.getTrackerType()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerNames', '" + jsString(ts.getNames()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerNumbers', '" + jsString(ts.getNumbers()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerPasswords', '" + jsString(ts.getPasswords()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums1', '" + jsString(ts.getAuthNums1()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums2', '" + jsString(ts.getAuthNums2()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums3', '" + jsString(ts.getAuthNums3()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums1ID', '" + jsString(ts.getAuthNums1ID()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums2ID', '" + jsString(ts.getAuthNums2ID()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums2AccessLevel', '" + jsString(ts.getAuthNums2AccessLevel()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums3ID', '" + jsString(ts.getAuthNums3ID()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAuthNums3AccessLevel', '" + jsString(ts.getAuthNums3AccessLevel()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerCallNums1', '" + jsString(ts.getCallNums1()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerCallNums2', '" + jsString(ts.getCallNums2()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerCallNums1ID', '" + jsString(ts.getCallNums1ID()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerCallNums2ID', '" + jsString(ts.getCallNums2ID()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAutoTrack_Status', '" + jsString(ts.getAutoTrack_Status()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerLowBatt', '" + jsString(ts.getLowBatt()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSpeedAlert', '" + jsString(ts.getSpeedAlert()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSpeedAlert_Status', '" + jsString(ts.getSpeedAlert_Status()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAutoTrack', '" + jsString(ts.getAutoTrack()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerLowBatt_Status', '" + jsString(ts.getLowBatt_Status()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_Address', '" + jsString(ts.getSZ_Address()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_Distance', '" + jsString(ts.getSZ_Distance()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_Direction', '" + jsString(ts.getSZ_Direction()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_Status', '" + jsString(ts.getSZ_Status()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSetup_Status', '" + jsString(ts.getSetup_Status()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerActivation_Status', '" + jsString(ts.getActivation_Status()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerActivation_Code', '" + jsString(ts.getActivation_Code()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerAnswerMode', '" + jsString(ts.getAnswerMode()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerFallAlert', '" + jsString(ts.getFallAlert()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerVolume', '" + jsString(ts.getVolume()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_Lat', '" + jsString(ts.getSZ_Lat()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_Long', '" + jsString(ts.getSZ_Long()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_NWLat', '" + jsString(ts.getSZ_NWLat()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_NWLong', '" + jsString(ts.getSZ_NWLong()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_SELat', '" + jsString(ts.getSZ_SELat()) + "');");
	    	mWebView.loadUrl("javascript: setArray('trackerSZ_SELong', '" + jsString(ts.getSZ_SELong()) + "');");
	    }

	    /**
	     * Parses a link made of the scheme prefix, one command letter, and then fields separated
	     * by '!'. Command l takes lat!lng!speed!heading and shows a map point. Command v takes six
	     * boundary coordinates. Command a adds or updates a tracker record. It returns the command
	     * letter on success, u when an existing record was updated, or an error sentence that
	     * LoadData alerts.
	     */
	    @JavascriptInterface
	    public String processLink(String url){
	    	String errorMsg = "";
	    	// The prefix is nine characters, so a link needs at least a tenth character, the
	    	// command letter, to go further. The bare prefix alone is rejected with the
	    	// not-long-enough error.
	    	if (url.length() > "mimeza://".length()){
	    		String protocol = url.substring(0, "mimeza://".length());
	    		if (protocol.equals("mimeza://")){
	    			// Only the single character after the prefix is the command; the fields start
	    			// one character later.
	    			String command = url.substring("mimeza://".length(), "mimeza://".length() + 1);
	    			// Any parse failure inside becomes Error: text instead of an exception to the
	    			// page. Examples are a missing '!', which makes indexOf return -1 and
	    			// substring throw, or a bad percent escape in URLDecoder.
	    			try {
		    			if (command.equals("l")) {
		    				String param = url.substring("mimeza://".length() + 1);
		    				// Each field is cut up to the next '!' and the rest is kept; the last
		    				// field runs to the end. For the fields 12.5!-3.2!40!90 this gives lat
		    				// 12.5, lng -3.2, spd 40 and hdg 90.
		    				final String lat = param.substring(0, param.indexOf('!'));
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String lng = param.substring(0, param.indexOf('!'));
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String spd = param.substring(0, param.indexOf('!'));		    				
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String hdg = param;
	    		    		// WebView work is posted to the main thread because this method runs
	    		    		// on the bridge thread.
	    		    		runOnUiThread(new Runnable() {
	    		    			public void run() {
	    		    				String cmd = "javascript: showMapLocation('" + jsString(lat) + "','" + jsString(lng) + "','" + jsString(spd) + "','" + jsString(hdg) + "');";
	    		    				mWebView.loadUrl(cmd);
	    		    	        }
	    		    		});
		    				errorMsg = command;
		    			} else if (command.equals("v")) {
		    				String param = url.substring("mimeza://".length() + 1);
		    				// Fields in order are the centre lat and lon, the NW corner lat and
		    				// lon, and the SE corner lat and lon. The last field has no trailing
		    				// '!'.
		    				final String Clat = param.substring(0, param.indexOf('!'));
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String Clon = param.substring(0, param.indexOf('!'));
		    			
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String NWlat = param.substring(0, param.indexOf('!'));
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String NWlon = param.substring(0, param.indexOf('!'));
		    				
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String SElat = param.substring(0, param.indexOf('!'));
		    				param = param.substring(param.indexOf('!') + 1);
		    				final String SElon = param;
		    		    		runOnUiThread(new Runnable() {
		    		    			public void run() {
		    					        mWebView.loadUrl("javascript: showVirtualBoundary('" + jsString(Clat) + "','" + jsString(Clon) + "','" + jsString(NWlat) + "','" + jsString(NWlon) + "','" + jsString(SElat) + "','" + jsString(SElon) + "');");
		    		    	        }
		    		    		});
		    				errorMsg = command;
		    			} else if (command.equals("a")) {
		    	    		boolean isValid = true;
		    				
		    				// Requires at least one character after the command letter.
		    				if (url.length() > "mimeza://".length() + 1) {	
		    		    		// verify the string is valid
		    		    		String param = url.substring("mimeza://".length() + 1);
		    		    		// Three separators mean four fields: type, name, phone and
		    		    		// password. Ten separators mean eleven fields, the long form whose
		    		    		// type 1 adds alert and safe-zone settings. Any other count, such
		    		    		// as 5, is rejected and the count is included in the message.
		    		    		if (isValid && countOccurencesOf(param, "!") != 3 && countOccurencesOf(param, "!") != 10){ // paramater is not valid
		    		    			errorMsg = "Validation Error: Parameter does not contain the correct number of parameters. Number counted: "+ countOccurencesOf(param, "!");
		    		    			isValid = false;
		    		    		}
		    		    		
		    		    		if (isValid){
		    		    			String type = "";
		    		    			String name = "";
		    		    			String encodedPhoneNumber = "";
		    		    			String phoneNumber = "";
		    		    			String encodedPassword = "";
		    		    			String password = "";
		    		    			String autoTRAC = "";
		    		    			String lowBattery = "";
		    		    			String speedAlert = "";
		    		    			String SZ_Active = "";
		    		    			String SZ_address = "";
		    		    			String SZ_size = "";
		    		    			String SZ_direction = "";
		    		    			
		    		    			// Assumes a new record; this becomes u below when the phone
		    		    			// number already exists.
		    		    			errorMsg = "a";
		    		    			type = param.substring(0, param.indexOf('!'));
		    		    		
		    		    			param = param.substring(param.indexOf('!') + 1);
		    		    			name = param.substring(0, param.indexOf('!'));
		    		    			// Names arrive URL-encoded with spaces in Utils' space
		    		    			// encoding. The space mapping is undone first and then the
		    		    			// percent decoding, which reverses the order syncTrusted uses
		    		    			// to build them.
		    		    			name = URLDecoder.decode(Utils.decodeSpaceChar(name), "UTF-8");
		    		    			
		    		    			param = param.substring(param.indexOf('!') + 1);
		    		    			
		    		    			encodedPhoneNumber = param.substring(0, param.indexOf('!'));
		    		    			// Phone number and password arrive in the form
		    		    			// Utils.encodeString produces and are decoded here. The
		    		    			// decoded number is the key used to find an existing record.
		    		    			phoneNumber = Utils.decodeString(encodedPhoneNumber);
		    		    			
		    		    			param = param.substring(param.indexOf('!') + 1);
		    		    			
		    		    			// For type 1 the password is followed by more fields. For any
		    		    			// other type it is the last field and runs to the end.
		    		    			if (type.equals("1")) {
		    		    				encodedPassword = param.substring(0, param.indexOf('!'));
		    		    			} else {
		    		    				encodedPassword = param;
		    		    			}
		    		    			
		    		    			password = Utils.decodeString(encodedPassword);
		    		    			// Records are matched by phone number, and -1 means none
		    		    			// exists. A new entry is then appended, and its index is one
		    		    			// less than the count createTracker returns.
		    		    			int currentTracker = ts.getTrackerIndex(phoneNumber);
		    		    			if (currentTracker == -1){
		    		    				currentTracker = ts.createTracker() -1; // subtract 1 as it is 0 based array
		    		    			} else {
		    		    				// exists, can only be modified if it is a trusted number
		    		    				if (ts.getTrackerType(currentTracker).compareTo("0") == 0){
		    		    					return "This phone is already setup as a Primary Phone to the Tracker.  It cannot be added as a Trusted Phone.";
		    		    				} else {
		    		    					errorMsg = "u";
		    		    				}
		    		    			}
		    		    			
		    		    			// Basic fields are written and saved before the long part is
		    		    			// parsed. If that later parsing fails, the record keeps these
		    		    			// values while the caller gets Error: text.
		    		    			ts.setTrackerType(type,currentTracker);
		    		    			ts.setNames(name,currentTracker);
		    		    			ts.setNumbers(phoneNumber,currentTracker);
		    		    			ts.setPasswords(password,currentTracker);
		    		    			ts.setSetup_Status("1",currentTracker);
		    		    			ts.setActivation_Status("1",currentTracker);
		    		    			
		    		    			// save to file
		    		    			saveToFile();
		    		    		
		    		    			// The long form continues after the password with the
		    		    			// auto-track value, low battery, speed alert, safe-zone active
		    		    			// flag, address, size and direction.
		    		    			if (type.equals("1")){// its the primary trusted number, so continue
		    		    				// parse the rest of the string
		    				    		
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				autoTRAC = param.substring(0, param.indexOf('!'));
		    		    			
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				lowBattery = param.substring(0, param.indexOf('!'));
		    		    				
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				speedAlert = param.substring(0, param.indexOf('!'));
		    		    				
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				SZ_Active = param.substring(0, param.indexOf('!'));
		    		    				
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				SZ_address = param.substring(0, param.indexOf('!'));
		    		    				SZ_address = URLDecoder.decode(Utils.decodeSpaceChar(SZ_address),"UTF-8");
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				SZ_size = param.substring(0, param.indexOf('!'));
		    		    				
		    		    				param = param.substring(param.indexOf('!') + 1);
		    		    				SZ_direction = param;
		    		    				
		    		    				ts.setAutoTrack(autoTRAC, currentTracker);
		    		    				// Each alert's status flag is derived from its value: 0
		    		    				// means off and any other value means on. For example,
		    		    				// lowBattery 30 gives status 1.
		    		    				if (autoTRAC.equals("0")){
		    		    					ts.setAutoTrack_Status("0", currentTracker);
		    		    				} else {
		    		    					ts.setAutoTrack_Status("1", currentTracker);
		    		    				}
		    		    				
		    		    				// low battery
		    		    				ts.setLowBatt(lowBattery, currentTracker);
		    		    				if (lowBattery.equals("0")){
		    		    					ts.setLowBatt_Status("0", currentTracker);
		    		    				} else {
		    		    					ts.setLowBatt_Status("1", currentTracker);
		    		    				}
		    		    				
		    		    				// speed alert
		    		    				ts.setSpeedAlert(speedAlert, currentTracker);
		    		    				if (speedAlert.equals("0")){
		    		    					ts.setSpeedAlert_Status("0", currentTracker);
		    		    				} else {
		    		    					ts.setSpeedAlert_Status("1", currentTracker);
		    		    				}
		    		    				
		    		    				// safe zone alert
		    		    				ts.setSZ_Status(SZ_Active, currentTracker);
		    		    				ts.setSZ_Address(SZ_address, currentTracker);
		    		    				ts.setSZ_Distance(SZ_size, currentTracker);
		    		    				ts.setSZ_Direction(SZ_direction, currentTracker);
		    		    				
		    		    				saveToFile();
		    		    				
		    		    				// Only a non-empty address starts geocoding. That runs on
		    		    				// its own thread and fills in the boundary corners later.
		    		    				if (SZ_address.length() > 0) saveSafeZone(SZ_address, SZ_size, SZ_direction, currentTracker);
		    		    			}
		    		    		}
		    				} else {
		    					errorMsg = "Validation Error: String is not long enough";
		    				}
		    				
		    			} else {// invalid command sent
		    				// Covers any letter other than l, v or a.
		    				errorMsg = "Invalid command " + command;
		    			}
	    			} catch (Exception ex) {
		    			// catch any errors
		    			errorMsg = "Error: " + ex.getMessage();
		    		}
	    		} else { // invalid protocol
	    			errorMsg = "Error: Invalid protocol used: " + protocol;
	    		}
	    	} else { // invalid URL to process
	    		errorMsg = "Error: url is not long enough to process: " + url;
	    	}
	        return errorMsg;
	    }
	    
	    /**
	     * Finishes the activity and then ends the whole process.
	     */
	    @JavascriptInterface
	    public void quitApp(){
	    	finish();
	    	System.exit(0);
	    }
	    
	    /**
	     * Counts non-overlapping matches by resuming each search just past the previous one. For
	     * a!b!!c the matches are at 1, 3 and 4, giving 3; an empty string gives 0.
	     */
	    private int countOccurencesOf(String str, String findStr)
	    {
	        int lastIndex = 0;
	        int count = 0;

	        while(lastIndex != -1){

	                lastIndex = str.indexOf(findStr,lastIndex);

	                if(lastIndex != -1){
	                        count ++;
	                        lastIndex += findStr.length();
	                }
	        }
	        return count;
	    }
	
	    /**
	     * Returns the paramNumber-th piece of a ';'-separated list, counting from 1; it is used to
	     * split status;message replies. For 1;Activated, piece 1 is 1 and piece 2 is Activated.
	     * Asking past the end returns the last piece, and 0 or an empty list returns an empty
	     * string. A message that itself contains ';' is cut at that point.
	     */
	    private String getParam(String params, int paramNumber){
	    	String paramList = params;
	    	String currentString = "";
	    	int count = 0;
	    	
	    	while (count != paramNumber && paramList.length() > 0) {
	    		if (paramList.indexOf(';') >= 0) { // there is an ; in the list
	    			currentString = paramList.substring(0, paramList.indexOf(';'));
	    			paramList = paramList.substring(paramList.indexOf(';') + 1);
	    		} else { // there is no more ; in the list
	    			currentString = paramList;
	    			paramList = "";
	    		}
	    		count = count + 1;
	    	}
	    	return currentString;
	    }
	    
	    
	    private void gotoPreviousPage(){
	    	gotoPreviousPage(1); // go back 1 page
	    }
	    
	    /**
	     * Moves the page's history back by numberOfPages; for example, 2 runs history.go(-2). It
	     * is posted to the main thread because it drives the WebView.
	     */
	    private void gotoPreviousPage(final int numberOfPages){
    		runOnUiThread(new Runnable() {
    			public void run() {
    				 mWebView.loadUrl("javascript: history.go(-" + numberOfPages + ");");
    	        }
    		});
	    }
	    
	    /**
	     * Stores the flag string and persists it at once. LoadData later inserts it into the page
	     * as raw script.
	     */
	    @JavascriptInterface
	    public void setShowDemoTracker(String value){
	    	ts.setShowDemoTracker(value);
	    	saveToFile();
	    }
	    
	    /**
	     * The store grows by one, then the entry at the index the page passes is filled as a type
	     * 0 record. The count createTracker returns is not used. Defaults are empty authorised
	     * numbers, a fixed starting password, safe zone off with distance 200 and direction 1, low
	     * battery on at 30, auto-track and speed alert off, setup and activation 0, answer mode 1,
	     * fall alert 0 and volume 50.
	     */
	    @JavascriptInterface
	    public void createTracker(String name, String number, int currentTracker){	    	
	    	synchronized(this){
		    	ts.createTracker();
		    	
		    	ts.setTrackerType("0", currentTracker);
		    	ts.setNames(name, currentTracker);
		    	ts.setNumbers(number, currentTracker);
		    	ts.setAuthNums1("", currentTracker);
		    	ts.setAuthNums2("", currentTracker);
		    	ts.setAuthNums3("", currentTracker);
		    	ts.setAuthNums1ID("", currentTracker);
		    	ts.setAuthNums2ID("", currentTracker);
		    	ts.setAuthNums3ID("", currentTracker);
		    	ts.setPasswords("123456", currentTracker);
		    	
		    	// safe zone alert
		    	ts.setSZ_Status("0", currentTracker);
		    	ts.setSZ_Distance("200",currentTracker);
		    	ts.setSZ_Direction("1",currentTracker);
		    	
		    	// default values
		    	ts.setLowBatt("30", currentTracker);
		    	ts.setLowBatt_Status("1", currentTracker);
		    	ts.setAutoTrack("0", currentTracker);
		    	ts.setAutoTrack_Status("0", currentTracker);
		    	
		    	ts.setSpeedAlert("0", currentTracker);
		    	ts.setSpeedAlert_Status("0", currentTracker);
		    	
		    	ts.setSetup_Status("0", currentTracker);
		    	
		    	ts.setActivation_Status("0", currentTracker);
		    	
		    	ts.setAnswerMode("1", currentTracker);
		    	
		    	ts.setFallAlert("0", currentTracker);
		    	
		    	ts.setVolume("50", currentTracker);
		    	saveToFile();
	    	}
	    }
	    
	    /**
	     * Renames and renumbers a record, then steps the page back one entry. updateContact does
	     * the same under the bridge lock but jumps to the main page instead.
	     */
	    @JavascriptInterface
	    public void saveTracker(String name, String number, int currentTracker){
	    	ts.setNames(name, currentTracker);
	    	ts.setNumbers(number, currentTracker);
	    	saveToFile();
	    	gotoPreviousPage();
	    } 
	    
	    @JavascriptInterface
	    public void updateContact(String name, String number, int currentTracker){	
	    	synchronized(this){
		    	ts.setNames(name, currentTracker);
		    	ts.setNumbers(number, currentTracker);
		    	saveToFile();
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				// load data in activity thread
	    				mWebView.loadUrl("javascript: $.mobile.changePage( '#main', 'fade');");
	    	        }
	    		});
	    	}
	    }
	    
	    /**
	     * The status is stored exactly as given.
	     */
	    @JavascriptInterface
	    public void saveSetupStatus(String status, int currentTracker){
	    	ts.setSetup_Status(status, currentTracker);
	    	saveToFile();
	    }
	    
	    /**
	     * Shows a progress dialog, then checks the code on a worker thread because the check does
	     * network I/O. The reply's status and message are stored together with the code whatever
	     * the outcome. The page's status entry is updated, the message is toasted, and the page
	     * goes back only when the status is 1.
	     */
	    @JavascriptInterface
	    public void activateTracker(final String activation_code, final int currentTracker){	  	
	    	progressDialog = ProgressDialog.show(activity, "", "Verifying Code...");
	    	handler = new Handler();
	    	
	    	Thread thread = new Thread() {	
				public void run(){
					String returnMsg = processTrackerActivation(activation_code);
					// processTrackerActivation always returns status;message, for example 1;... on
					// success or -1;... when offline, so both pieces exist.
					final String status = getParam(returnMsg, 1);
					final String msg = getParam(returnMsg, 2);
					
					ts.setActivation_Status(status, currentTracker);
	    	    	ts.setActivation_Code(activation_code, currentTracker);
	    	    	saveToFile();
	    	    	runOnUiThread(new Runnable() {
	        			public void run() {
	        				// load data in activity thread
	        		        mWebView.loadUrl("javascript: trackerActivation_Status[" + currentTracker + "] = " + status + ";");
	        		        showToast(msg);
	        		        mWebView.loadUrl("javascript: if (trackerActivation_Status[" + currentTracker + "] == '1') back();");
	        	        }
	        		});

	    	    	// The dialog is dismissed through the handler created in activateTracker,
	    	    	// after the UI runnable has been queued.
	    	    	handler.post(new Runnable() {	
	    				public void run() {
	    					progressDialog.dismiss();
	    				}
	    			});
				}
			};
			
			thread.start();
	    }
	    
	    /**
	     * Fetches the activation reply over HTTP, using the MD5 of the code as the key, and turns
	     * it into status;message. Status 1 carries the reply's message when the reply holds an OK
	     * status. Status 0 carries the message when it holds ERROR or ZERO_RESULTS. Status -1
	     * comes with a fixed text when offline, on an I/O failure, or when no known status is
	     * found.
	     */
	    private String processTrackerActivation(String activationCode){
	    	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	    	boolean connectedToInternet = cd.isConnectedToInternet();
	    	String error = "-1;Error Occured.  Please try to activate again.";
	    	
	    	try {
	    	    if (connectedToInternet) { 
	    	    	String url = "http://www.vendor.example/licence/activate.aspx?phonePlatform=An&key=";
	    	    	url = url.concat(Utils.MD5(activationCode));
	    	    	
	    	    	URL mimezaActivate = new URL(url);

	    	        URLConnection conn = mimezaActivate.openConnection();
	    	        // The whole reply is read line by line into one string with line breaks
	    	        // dropped, so tags split across lines still match.
	    	        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()), 8 * 1024);
	    	        String xml = "";
	    	        String currentLine;
		        	while((currentLine = in.readLine()) != null) {
		        		xml += currentLine;
		        	}
		        	in.close();
		        	
		        	if (xml.indexOf("<status>ERROR</status>") > 0 || xml.indexOf("<status>ZERO_RESULTS</status>") > 0){
		        		// The message is the text between the first <message> tag and the first
		        		// </message> tag.
		        		String errmsg = xml.substring(xml.indexOf("<message>") + "<message>".length(), xml.indexOf("</message>"));
		        		error = "0;" + errmsg;
		        	} else if (xml.indexOf("<status>OK</status>") > 0){
		        		String msg = xml.substring(xml.indexOf("<message>") + "<message>".length(), xml.indexOf("</message>"));
		        		error = "1;" + msg;
		        	}
	    	    }
	    	    else {
	    	        error = "-1;" + "An internet connection is required to display the map.  Please verify your internet connection.";
	    	    }
	    	} catch (IOException e) {
	    	}
	    	return error;
	    }
	    
	    /**
	     * Builds a locate-style reply text with a demo link and sends it to the given number like
	     * any other message.
	     */
	    @JavascriptInterface
	    public void simulateLocate(String address){
	    	sendMessage(address, "Tracker Located!http://www.vendor.example/m/demo.aspx?cmd=locate"); 
	    }
	    
	    /**
	     * Plays the ring tone once, then from its completion listener loops a second clip until
	     * endSimulateListen. Each new player is stored in mp, replacing any earlier one.
	     */
	    @JavascriptInterface
	    public void simulateListen(){
	    	try {
				  mp = MediaPlayer.create(getBaseContext(), R.raw.ring);
				  mp.start();
					
				  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					        public void onCompletion(MediaPlayer mplayer) {
					        	try { // when the tone is finished - start playing the second tone
					        		mplayer.stop();
					        		mplayer.release();
					        		mp = MediaPlayer.create(getBaseContext(), R.raw.children);
					        		mp.setLooping(true);
					        		mp.start();
				        		} catch (Exception e) {
				        			e.printStackTrace();
				        		}
				        	}
					 });
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
	    }
	    
	    /**
	     * Stops and releases the current player only while it is playing. A null or already
	     * released player throws inside the try, and the error is only logged.
	     */
	    @JavascriptInterface
	    public void endSimulateListen(){
	    	try {
	    		if (mp.isPlaying()) {
	    			mp.stop();
	    		    mp.release();
	    		}
	    	} catch (Exception e){
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Direction 0 selects the exclusion wording and any other value the containment wording.
	     * Both messages carry the stored corner coordinates and direction as query values.
	     */
	    @JavascriptInterface
	    public void simulateVBAlert(String address, int currentTracker){
	    	String msg;
	    	
	    	// check to see what type of virtual boundary they want to set
	    	if (ts.getSZ_Direction(currentTracker).compareTo("0") == 0) {
	    		msg = "Virtual Exclusion Boundary Breached!http://vendor.example/m/demo.aspx?cmd=vb&a=" + ts.getSZ_NWLat(currentTracker) + 
						"&b=" + ts.getSZ_NWLong(currentTracker) + 
						"&c=" + ts.getSZ_SELat(currentTracker) + 
						"&d=" + ts.getSZ_SELong(currentTracker) + 
						"&dir=" + ts.getSZ_Direction(currentTracker);
	    	} else {
	    		msg = "Virtual Containment Boundary Breached!http://vendor.example/m/demo.aspx?cmd=vb&a=" + ts.getSZ_NWLat(currentTracker) + 
						"&b=" + ts.getSZ_NWLong(currentTracker) + 
						"&c=" + ts.getSZ_SELat(currentTracker) + 
						"&d=" + ts.getSZ_SELong(currentTracker) + 
						"&dir=" + ts.getSZ_Direction(currentTracker);
	    	}
	    	sendMessage(address, msg);		
	    }
	    
	    @JavascriptInterface
	    public void simulateSpeedAlert(String address, String speed){
	    	String msg = "Speed Limit (" + speed + "Km/h) Exceeded!http://vendor.example/m/demo.aspx?cmd=speed&speed=" + speed;
    		sendMessage(address, msg);
	    }
	    
	    @JavascriptInterface
	    public void simulateBatteryAlert(String address, String lowBattValue){
	    	// Reports three points below the threshold; for example, 30 gives Charge Remaining:
	    	// 27%. A non-numeric value throws before anything is sent.
	    	int chargeRemaining = Integer.parseInt(lowBattValue) - 3;
		    String msg = "Battery Monitor Alert!Charge Remaining: " + chargeRemaining + "%!http://vendor.example/m/demo.aspx?cmd=battery&battery=" + lowBattValue;
    		sendMessage(address, msg);
	    }	    
	    
	    /**
	     * The locate command is the password followed by F.
	     */
	    @JavascriptInterface
	    public void locate(String address, String password){
	    	sendMessage(address, password + "F");
	    }

	    /**
	     * Places a call to the tracker only when the device has telephony and ConnectionDetector
	     * reports a mobile connection; otherwise a toast explains why. ACTION_CALL dials directly
	     * and needs the call permission.
	     */
	    @JavascriptInterface
	    public void listen(String address){
	    	// make sure this device has a telephone feature
	    	if (getBaseContext().getPackageManager().hasSystemFeature(
		            PackageManager.FEATURE_TELEPHONY)) {
	    	
		    	// make sure we are connected over cell
		    	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		    	boolean connectedOverCell = cd.isConnectedMobile();
		    	
		    	if (connectedOverCell){
		    		try {
		                Intent callIntent = new Intent(Intent.ACTION_CALL);
		                callIntent.setData(Uri.parse("tel:"+ address));
		                startActivity(callIntent);
		            } catch (ActivityNotFoundException e) {
		            	e.printStackTrace();
		            }
		    	} else {
		    		showToast("Cannot call.  Cell connection not available.");
		    	}
	    	} else {
	    		showToast("Error: Cannot call tracker.  Telephone service not available on this device.");
	    	}
	    }
	    
	    /**
	     * The store and file change only when sendMessage reports that the text was handed to the
	     * SMS service. A false return keeps the old password and the current page.
	     */
	    @JavascriptInterface
	    public void savePassword(String address, String oldPass, String newPass, int currentTracker){
	    	if (sendMessage(address, oldPass + "H" + newPass)){
	    		ts.setPasswords(newPass, currentTracker);
	    		saveToFile();
	    		gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void saveAnswerMode(String address, String password, String answerMode, int currentTracker){    	
	    	// The command is the password, then U, then the mode as given.
	    	String command = password + "U" + answerMode;
	    	if (sendMessage(address, command)){
	    		ts.setAnswerMode(answerMode, currentTracker);
	    		saveToFile();
	    		gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void saveVolume(String address, String password, String volume, int currentTracker){
	    	// Parsed first, so a non-numeric volume throws before anything is sent.
	    	int v = Integer.parseInt(volume);

	    	String command;
	    	
	    	// Pads the volume to three digits: 7 gives V007, 45 gives V045, 120 gives V120, and 0
	    	// gives V000.
	    	if (volume.compareTo("0") == 0){
	    		command = password + "V000";
	    	} else if (v == 0){
	    		command = password + "V000";
	    	} else if (v < 10){
	    		command = password + "V00" + volume;
	    	} else if (v < 100){
	    		command = password + "V0" + volume;
	    	} else {
	    		command = password + "V" + volume;
	    	}
	    	
	    	if (sendMessage(address, command)){
	    		ts.setVolume(volume, currentTracker);
	    		saveToFile();
	    		gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void saveAuthNums(String address, String password, String num, String name, String phoneNumber, int currentTracker){
	    	// The message is the password, A, the slot number, a comma and the phone number. Only
	    	// slots 1 to 3 change the store, but the save and the page step back run for any slot
	    	// once the send succeeds.
	    	if (sendMessage(address, password + "A" + num + "," + phoneNumber)){
		        // number sent
	    		if (num.compareTo("1") == 0){
		    		ts.setAuthNums1ID(name, currentTracker);
		    		ts.setAuthNums1(phoneNumber, currentTracker);
		        } else if (num.compareTo("2") == 0){
		        	ts.setAuthNums2ID(name, currentTracker);
		        	ts.setAuthNums2(phoneNumber, currentTracker);
		        } else if (num.compareTo("3") == 0){
		        	ts.setAuthNums3ID(name, currentTracker);
		        	ts.setAuthNums3(phoneNumber, currentTracker);
		        } 
	    		
	    		saveToFile();
	    		gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void syncTrusted(String currentAuthNum, int currentTracker, String address, String name, String phoneNumber, String password, String accessLevel, 
	    		String autoTRAC, String lowBattery, String speedAlert, String SZ_active, String SZ_address, String SZ_size, String SZ_direction){
	    	// encode phone number and password
			String encodedPhoneNumber = Utils.encodeString(phoneNumber);
	    	String encodedPassword = Utils.encodeString(password);
	    	
	    	// create the message to be sent out
	    	String msg;
	    	
	    	try {
		    	// Access level 2 builds the long form with type 1 and all the alert and safe-zone
		    	// settings. Any other level builds the short form with type 2. After p= the fields
		    	// follow the order processLink's a branch parses: ten separators in the long form
		    	// and three in the short, the same counts it accepts.
		    	if (accessLevel.compareTo("2") == 0){
		    		msg = "MIMEZA!http://www.vendor.example/a/a.aspx?p=1!" + 
		    				URLEncoder.encode(Utils.encodeSpaceChar(name),"UTF-8") + "!" +
		    				encodedPhoneNumber + "!" + 
		    				encodedPassword + "!" + 
			    			autoTRAC + "!" + 
		    				lowBattery + "!" + 
		    				speedAlert + "!" + 
		    				SZ_active + "!" + 
		    				URLEncoder.encode(Utils.encodeSpaceChar(SZ_address),"UTF-8") + "!" + 
		    				SZ_size + "!" + 
		    				SZ_direction;
		    	} else {
		    		msg = "MIMEZA!http://www.vendor.example/a/a.aspx?p=2!" + 
		    				URLEncoder.encode(Utils.encodeSpaceChar(name),"UTF-8") + "!" +
		    				encodedPhoneNumber + "!" + 
		    				encodedPassword;
		    	}
		    	
		    	if (sendMessage(address, msg)) {
		    		// Only slots 2 and 3 record an access level; for any other slot only the send,
		    		// save and page step back happen.
		    		if ("2".equals(currentAuthNum)){
			    		ts.setAuthNums2AccessLevel(accessLevel, currentTracker);
			    	} else if ("3".equals(currentAuthNum)){
			    		ts.setAuthNums3AccessLevel(accessLevel, currentTracker);
			    	}
		    		
		    		saveToFile();
		    		gotoPreviousPage();
		    	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void saveCallNums(String address, String password, String num, String name, String phoneNumber, int currentTracker){
	    	String authNumber = "";
	    	
	    	// Call numbers use device slots 4 and 5, with num 1 mapping to 4 and num 2 to 5. Any
	    	// other num leaves the slot empty in the message and changes nothing in the store.
	    	if (num.compareTo("1") == 0){
	    		authNumber = "4";
	    	} else if (num.compareTo("2") == 0) {
	    		authNumber = "5";
	    	}
	    	
	    	if (sendMessage(address, password + "A" + authNumber + "," + phoneNumber)){
	            if (num.compareTo("1") == 0){
		    		ts.setCallNums1ID(name, currentTracker);
		    		ts.setCallNums1(phoneNumber, currentTracker);
		        } else if (num.compareTo("2") == 0){
		        	ts.setCallNums2ID(name, currentTracker);
		        	ts.setCallNums2(phoneNumber, currentTracker);
		        } 
	            
	            saveToFile();
	            gotoPreviousPage();
	    	}

	    }
	    
	    @JavascriptInterface
	    public void deleteCallNums(String address, String password, String num, int currentTracker){
	    	String authNumber = "";
	    	
	    	if (num.compareTo("1") == 0){
	    		authNumber = "4";
	    	} else if (num.compareTo("2") == 0) {
	    		authNumber = "5";
	    	}
	    	
	    	// Deletion sends the slot followed by ,D, for example A4,D, and clears the stored
	    	// pair. The page then goes back two entries.
	    	if (sendMessage(address, password + "A" + authNumber + ",D")){
	            if (num.compareTo("1") == 0){
		    		ts.setCallNums1ID("", currentTracker);
		    		ts.setCallNums1("", currentTracker);
		        } else if (num.compareTo("2") == 0){
		        	ts.setCallNums2ID("", currentTracker);
		        	ts.setCallNums2("", currentTracker);
		        } 
	            
	            saveToFile();
	            gotoPreviousPage(2);
	    	}

	    }
	    
	    @JavascriptInterface
	    public void autoTrack(String address, String password, String autoTRACValue, String autoTRACStatus, int currentTracker){
	    	// Parsed first, so a non-numeric value throws even when the status is off.
	    	int autoTRAC = Integer.parseInt(autoTRACValue);
	    	
	    	// Index 0 sends nothing and changes nothing here.
	    	if (currentTracker != 0){
		    	String command;
		    	
		    	// Off sends M0,000S. On pads the interval to three digits between M1, and a
		    	// trailing M, so 5 gives M1,005M and 45 gives M1,045M.
		    	if (autoTRACStatus.compareTo("0") == 0){
		    		command = password + "M0,000S";
		    	} else if (autoTRAC < 10){
		    		// format to 3 digit number + M flag
		    		command = password + "M1,00" + autoTRACValue + "M";
		    	} else if (autoTRAC < 100){
		    		// format to 3 digit number + M flag
		    		command = password + "M1,0" + autoTRACValue + "M";
		    	} else {
		  	    	// all 3 values entered
		    		command = password + "M1," + autoTRACValue + "M";
		    	}
		    	
		    	if (sendMessage(address, command)){
		    		ts.setAutoTrack(autoTRACValue, currentTracker);
		    		ts.setAutoTrack_Status(autoTRACStatus, currentTracker);
		    		saveToFile();
		    		gotoPreviousPage();
		    	}
	    	}
	    }
	    
	    @JavascriptInterface
	    public void lowBatt(String address, String password, String lowBatteryValue, String lowBatteryStatus, int currentTracker, boolean goBack){
    	    String command;
	    	// Index 0 gets a readable confirmation text instead of a device command. Other indexes
	    	// get N0,00 when off, N1,05 for the value 5, and otherwise N1, followed by the value
	    	// as given, such as N1,30.
	    	if (currentTracker == 0){
	    		if (lowBatteryStatus.compareTo("0") == 0){
	    			command = "Battery Monitor Deactivated!";
	    		} else {
	    			command = "Battery Monitor Activated (" + lowBatteryValue + " %)!";
	    		}
	    	} else {
	    		if (lowBatteryStatus.compareTo("0") == 0){
		    		command = password + "N0,00";
		    	} else if (lowBatteryValue.compareTo("5") == 0){	    		
		    		command = password + "N1,0" + lowBatteryValue;
		    	} else {
		    		command = password + "N1," + lowBatteryValue;
		    	}
	    	}
	    	
	    	if (sendMessage(address, command)){
	    		ts.setLowBatt(lowBatteryValue, currentTracker);
	    		ts.setLowBatt_Status(lowBatteryStatus, currentTracker);
	    		saveToFile();
	    		// goBack lets the page call this without leaving its current page.
	    		if (goBack) gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void speedAlert(String address, String password, String speed, String speedStatus, int currentTracker, boolean goBack) {	    	
	    	String command;
	    	
	    	int spd = Integer.parseInt(speed);
	    	
	    	// Index 0 gets readable text. Other indexes pad the speed to three digits after J1,,
	    	// so 8 gives J1,008, while off or 0 gives J0,000.
	    	if (currentTracker == 0){
	    		if (speedStatus.compareTo("0") == 0){
	    			command = "Speed Alert Deactivated!";
	    		} else {
	    			command = "Speed Alert Activated (" + speed + " Km/h)!";
	    		}
	    	} else {
	    		if (speedStatus.compareTo("0") == 0){
		    		command = password + "J0,000";
		    	}else if (spd == 0){
	    			command = password + "J0,000";	
	    		} else if (spd < 10){ 		
		    		// format to 3 digit number + J flag
		    		command = password + "J1,00" + speed;
		    	} else if (spd < 100){
		    		// format to 3 digit number + J flag
		    		command = password + "J1,0" + speed;
		    	} else {
		    		command = password + "J1," + speed;
		    	}
	    	}
	    	
	    	if (sendMessage(address, command)){
	    		ts.setSpeedAlert(speed, currentTracker);
				ts.setSpeedAlert_Status(speedStatus, currentTracker);
	    		saveToFile();
	    		if (goBack) gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void fallAlert(String address, String password, String sensitivity, int currentTracker, boolean goBack){
	    	int s = Integer.parseInt(sensitivity);
	    	String command;
	    	
	    	// Pads the sensitivity to three digits after KL: 0 gives KL000, 4 gives KL004 and 25
	    	// gives KL025.
	    	if (sensitivity.compareTo("0") == 0){
	    		command = password + "KL000";
	    	} else if (s == 0){
    			command = password + "KL000";	
    		} else if (s < 10){    					
	    		command = password + "KL00" + sensitivity;
    		} else if (s < 100){
	    		command = password + "KL0" + sensitivity;
    		} else {
	    		command = password + "KL" + sensitivity;
    		}
	    		
	    	if (sendMessage(address, command)){
	    		ts.setFallAlert(sensitivity, currentTracker);
	    		saveToFile();
	    		if (goBack) gotoPreviousPage();
	    	}
	    }
	    
	    @JavascriptInterface
	    public void deleteTrustedPhone(String address, String password, int authNum, int currentTracker){
	    	// Builds the password + A + slot + ,D, so slot 3 gives A3,D. After a successful send,
	    	// only slots 2 and 3 are cleared locally.
	    	String message = password.concat("A".concat(Integer.toString(authNum)).concat(",D"));
	    	
	    	if (sendMessage(address, message)) {
			    // delete trusted phone							
				if (authNum == 2) {
					ts.setAuthNums2ID("", currentTracker);
					ts.setAuthNums2("", currentTracker);
				} else if (authNum == 3) {
					ts.setAuthNums3ID("", currentTracker);
					ts.setAuthNums3("", currentTracker);
				}
				saveToFile();
				gotoPreviousPage();
	    	}
	    }
	    
	    /**
	     * Geocodes the safe-zone address on a worker thread, stores the centre and two corner
	     * points, then re-syncs the page arrays. A second call made while one is still running is
	     * ignored. No SMS is sent here; activateSafeZone later sends the stored corners.
	     */
	    @JavascriptInterface
	    public void saveSafeZone(final String address, final String distance, final String direction, final int currentTracker){
	    	if (!isGeofenceRunning){
		    	isGeofenceRunning = true;
		    	
		    	progressDialog = ProgressDialog.show(activity, "", "GeoCoding Address...");
		    	handler = new Handler();
		    	
		    	Thread thread = new Thread() {	
					public void run(){
						// check to see if there is an internet connection, if not, display the error
				    	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				    	boolean connectedToInternet = cd.isConnectedToInternet();
				    	
					    if (connectedToInternet) {
					    	try {				
								MapPoint addressCoordinate = new MapPoint();
								
								// An address such as 43.6&-79.3, whose first '.' comes before its
								// first '&', is read as latitude&longitude without a lookup. Text
								// containing neither character gives -1 < -1, which is false, so
								// it goes to the geocoder.
								if (address.indexOf('.') < address.indexOf('&')){
									// already a coordinate
									addressCoordinate.latitude = Double.parseDouble(address.substring(0, address.indexOf('&')));
									addressCoordinate.longitude = Double.parseDouble(address.substring(address.indexOf('&') + 1));
								} else {
									// Looks the address up with the geocoding web service's XML
									// reply, which Utils parses into a point.
									String url = "http://maps.googleapis.com/maps/api/geocode/xml?address=";
									url = url.concat(Utils.URLEncode(address));
									url = url.concat("&sensor=false");
						
									String xml =  Utils.getXML(url);
									addressCoordinate = Utils.getGooglePoint(xml);	
								}
								
								// Both values below their valid ranges mark a failed lookup. The
								// zone is then switched off with a zero centre, and the stored
								// address, distance and direction stay as they were.
								if (addressCoordinate.latitude < -90.0 && addressCoordinate.longitude < -180.0){
									//address not found
									ts.setSZ_Lat("0",currentTracker);
									ts.setSZ_Long("0",currentTracker);
									ts.setSZ_Status("0",currentTracker);
						    		saveToFile();
									runOnUiThread(new Runnable() {
									      public void run() {
									          showToast("Address not found.  Please verify address.");
									      }
								 	});
								} else {// address found
									
									System.out.println("*** Saving Values ***");
									
									ts.setSZ_Address(address, currentTracker);
									ts.setSZ_Distance(distance, currentTracker);
									ts.setSZ_Direction(direction, currentTracker);
									ts.setSZ_Lat(Double.toString(addressCoordinate.latitude),currentTracker);
									ts.setSZ_Long(Double.toString(addressCoordinate.longitude),currentTracker);
									System.out.println("SZ lat = " + addressCoordinate.latitude);
									System.out.println("SZ long = " + addressCoordinate.longitude);
									
									// find the NW and SE points with the distance
						    		MapPoint NWPoint = Utils.calculatePointWithCoordinate(addressCoordinate, Integer.parseInt(distance), 45);
						    	    ts.setSZ_NWLat(Double.toString(NWPoint.latitude),currentTracker);
						    	    ts.setSZ_NWLong(Double.toString(NWPoint.longitude),currentTracker);
						    	    System.out.println("SZ NWlat = " + NWPoint.latitude);
						    	    System.out.println("SZ NWlong = " + NWPoint.longitude);
						    	    
						    	    MapPoint SEPoint = Utils.calculatePointWithCoordinate(addressCoordinate, Integer.parseInt(distance), 225);
						    	    ts.setSZ_SELat(Double.toString(SEPoint.latitude),currentTracker);
						    	    ts.setSZ_SELong(Double.toString(SEPoint.longitude),currentTracker);
						    	    System.out.println("SZ SElat = " + SEPoint.latitude);
						    	    System.out.println("SZ SElong = " + SEPoint.longitude);
						    	    
						    	    ts.setSZ_Direction(direction, currentTracker);
									// The save and the queued sync hold the bridge lock, so they
									// don't interleave with LoadData or createTracker.
									synchronized(JavaScriptInterface.this){									
							    		saveToFile();
										runOnUiThread(new Runnable() {
										      public void run() {
										    	  syncInterface();
										      }
									 	});	
							    		gotoPreviousPage();
						    		}							
								}
					    	} catch (final Exception e){
								runOnUiThread(new Runnable() {
								      public void run() {
								          showToast("Error Occured: " + e.getMessage());
								      }
							 	});
					    	}

					    } else { // we are not connected to the internet
							runOnUiThread(new Runnable() {
							      public void run() {
							          showToast("Error: An internet connection is required to geocode the address.  Please verify your internet connection.");
							      }
						 	});
					    }
				    	
				    	// Runs whether the work succeeded or not, so the dialog closes and the
				    	// guard resets. It is posted through the handler created in saveSafeZone.
				    	handler.post(new Runnable() {	
	    					public void run() {
	    		    	    	progressDialog.dismiss();
	    		    	    	isGeofenceRunning = false;
	    		    		}
	    		    	});
					}
				};
				
				thread.start();
			}
	    }
	    
	    /**
	     * Index 0 sends a readable text chosen by the stored direction: 0 for exclusion, otherwise
	     * containment. Other indexes send the password plus Utils.geofence, built with flag 0 and
	     * the stored corners and direction. Only a successful send marks the zone off, saves, and
	     * redraws the page's safe-zone view.
	     */
	    @JavascriptInterface
	    public void deactivateSafeZone(String address, String password, int currentTracker){
	    	Boolean msgSent = false;
					    	
	    	
	    	if (currentTracker == 0){
		    	// check if it is a virtual containment or virtual exclusion boundary
	    		if (ts.getSZ_Direction(currentTracker).compareTo("0") == 0){
	    		   	msgSent = sendMessage(address, "Virtual Exclusion Boundary Deactivated!");
	    		} else {
	    		   	msgSent = sendMessage(address, "Virtual Containment Boundary Deactivated!");
	    		}
	    	} else {
	    	// send message to tracker
	    		msgSent = sendMessage(address, password + Utils.geofence("0", ts.getSZ_NWLat(currentTracker), ts.getSZ_NWLong(currentTracker), ts.getSZ_SELat(currentTracker), ts.getSZ_SELong(currentTracker), ts.getSZ_Direction(currentTracker)));
	    	}
	    	
	    	if (msgSent){
	    		ts.setSZ_Status("0",currentTracker);
	    		saveToFile();
	    		runOnUiThread(new Runnable() {
					      public void run() {
					    	  mWebView.loadUrl("javascript: showSafeZone();");
					      }
				 	});
	    	}
	    }
	    
	    /**
	     * Works like deactivateSafeZone but with flag 1. The index-0 text also carries the stored
	     * corners as link parameters.
	     */
	    @JavascriptInterface
	    public void activateSafeZone(String address, String password, int currentTracker){
	    	Boolean msgSent = false;
	    	
	    	if (currentTracker == 0){
		    	// check if it is a virtual containment or virtual exclusion boundary
	    		if (ts.getSZ_Direction(currentTracker).compareTo("0") == 0){
	    		   	msgSent = sendMessage(address, "Virtual Exclusion Boundary Activated!http://www.vendor.example/m/sz.aspx?l1=" + ts.getSZ_NWLat(currentTracker) + "&lg1=" + ts.getSZ_NWLong(currentTracker) + "&l2=" + ts.getSZ_SELat(currentTracker) + "&lg2=" + ts.getSZ_SELong(currentTracker));
	    		} else {
	    		   	msgSent = sendMessage(address, "Virtual Containment Boundary Activated!http://www.vendor.example/m/sz.aspx?l1=" + ts.getSZ_NWLat(currentTracker) + "&lg1=" + ts.getSZ_NWLong(currentTracker) + "&l2=" + ts.getSZ_SELat(currentTracker) + "&lg2=" + ts.getSZ_SELong(currentTracker));
	    		}
	    	} else {
	    	// send message to tracker
	    		msgSent = sendMessage(address, password + Utils.geofence("1", ts.getSZ_NWLat(currentTracker), ts.getSZ_NWLong(currentTracker), ts.getSZ_SELat(currentTracker), ts.getSZ_SELong(currentTracker), ts.getSZ_Direction(currentTracker)));
	    	}
	    	
	    	if (msgSent){
	    		ts.setSZ_Status("1",currentTracker);
	    		saveToFile();
	    		runOnUiThread(new Runnable() {
					      public void run() {
					    	  mWebView.loadUrl("javascript: showSafeZone();");
					      }
				 	});
	    	}
	    }

	    /**
	     * A type 0 record is removed only after the reset text is sent. Any other type is removed
	     * locally without sending a message.
	     */
	    @JavascriptInterface
	    public void deleteTracker(String address, String password, int currentTracker, String type, boolean goBack){
	    	if (type.equals("0")){
		    	//delete tracker	
		    	if (sendMessage(address, password + "RESET!")){
		    		ts.deleteTracker(currentTracker);
		    		saveToFile();

		    		if (goBack) gotoPreviousPage();
		    	}
	    	} else {
	    		// removing a trusted phone
	    		ts.deleteTracker(currentTracker);
	    		saveToFile();

	    		if (goBack) gotoPreviousPage();
	    	}    	
	    }
	    
	    /**
	     * Sends msg to address as a multipart SMS when the device has telephony and
	     * ConnectionDetector reports a mobile connection, then toasts and plays the send sound.
	     * True means the text was handed to SmsManager; with no sent or delivery intents, actual
	     * delivery is not tracked. In the false cases a toast gives the reason.
	     */
	    private Boolean sendMessage(String address, String msg){
	    	System.out.println("Message Sent to " + address);
	    	
	    	Boolean b;
	    	
	    	// make sure this device has a messaging feature
	    	if (getBaseContext().getPackageManager().hasSystemFeature(
		            PackageManager.FEATURE_TELEPHONY)) {
	    		// make sure we are connected over cell
		    	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		    	boolean connectedOverCell = cd.isConnectedMobile();
		    	
		    	if (connectedOverCell){
			    	SmsManager sms = SmsManager.getDefault();
	    			// divideMessage splits long texts into SMS-sized parts that are sent as one
	    			// multipart message.
	    			sms.sendMultipartTextMessage(address, null, sms.divideMessage(msg), null, null);
	    			showToast("Message Sent!");
	    			playWhoosh();
	    			b = true;
	    		} else {
	    			showToast("Message NOT sent.  Cell connection not available.");
	    			b = false;
	    		}
    		} else {
    			showToast("Message NOT sent.  SMS not available on this device.");
    			b = false;
    		}
		    return b;
	    }
	    
	    /**
	     * Replaces mp with a new player for the send sound and releases that player when playback
	     * ends.
	     */
	    private void playWhoosh(){
	    	try {
				  mp = MediaPlayer.create(getBaseContext(), R.raw.whoosh);
				  mp.start();
					
				  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					        public void onCompletion(MediaPlayer mplayer) {
					        	try { // when the sound is finished - release the player
					        		mplayer.stop();
					        		mplayer.release();
				        		} catch (Exception e) {
				        			e.printStackTrace();
				        		}
				        	}
					 });
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
	    }
	}
	
	/**
	 * Routes page dialogs and console output to native equivalents. Alerts are confirmed right
	 * away, so page script continues while the native dialog stays up. Confirms resolve only when
	 * a button is pressed.
	 */
	final class MyWebChromeClient extends WebChromeClient {
	    Activity mContext;
	
	    public MyWebChromeClient(Activity context) {
	        mContext = context;
	    }
	
	    @Override
	    public boolean onJsAlert(WebView view, String url, String message,
	            final JsResult result) {
	    	AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
	    	alertDialog.setTitle("Message");
	    	alertDialog.setMessage(message);
	    	alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", 
	    			new AlertDialog.OnClickListener() {
	    			     public void onClick(DialogInterface dialog, int which) {  
	    			     }
	    	});
	
	    	alertDialog.show();
	        // Confirming before the user taps OK releases the page's alert call at once; the OK
	        // button only closes the dialog.
	        result.confirm();
	        return true;
	    }
	
	    @Override
	    public boolean onJsConfirm(WebView view, String url, String message,
	            final android.webkit.JsResult result) {
	        AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
		    alertDialog.setTitle("MIMEZA");
		    alertDialog.setMessage(message);
		    // Each button resolves the JsResult, so the page's confirm call returns true or false.
		    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) {
			    	 result.confirm();
			     }
		 	});
		 	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) { 
			    	 result.cancel();
			     }
		 	});
		    alertDialog.show();
		    return true;
	    }
	    
	    @Override
	    public boolean onConsoleMessage(ConsoleMessage cm) {
	        // Console lines go to logcat at debug level with their source and line, and returning
	        // true marks them handled.
	        Log.d("ShowMote", cm.message() + " -- From line "
	                             + cm.lineNumber() + " of "
	                             + cm.sourceId() );
	        return true;
	    }
	}
	
    /**
     * Serializes the whole store and overwrites the app-private file on every call. Errors are
     * only logged.
     */
    private void saveToFile(){
    	String FILENAME = "mimeza.db";
    	
    	String allValues = ts.serialize();
    	
    	FileOutputStream fos = null;
    	try {
			fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);

            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the reader below.
            fos.write(allValues.getBytes());
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
                e.printStackTrace();
        }
        finally{
			// Closed in finally so the file handle is released even when the write fails.
			if (fos != null){
	        	try{
	        		fos.close();
	        	} catch(IOException e) {
	        		e.printStackTrace();
            	}
			}
        }
    }
	
	
	
	
    /**
     * Reads the saved store back as UTF-8 text one char at a time. A missing file, as on first
     * launch, and a read error both yield an empty string for the store to load.
     */
    private String readFromFile(){
    	String FILENAME = "mimeza.db";

    	FileInputStream fis = null;
    	try {
                		
			fis = openFileInput(FILENAME);

            StringBuffer fileContent = new StringBuffer("");
            
            InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
            int ch;
            while( (ch = reader.read()) != -1)
                fileContent.append((char)ch);                       
           
            return new String(fileContent);
            
    	} catch (FileNotFoundException e) {
    		return "";
        } catch (IOException e) {
                e.printStackTrace();
                return "";
        } finally {
            if (fis != null){
            	try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }
}
