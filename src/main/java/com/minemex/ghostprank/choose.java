/*
 * Shows a list of five ghost choices and also runs a house ad system. It posts to an ad server and
 * compares the returned config id with the one stored locally, then either reuses stored ads or
 * rebuilds the ad tables from the JSON. Ads whose package is already installed, or that point at
 * this app, are skipped, and the chosen ads go into parallel string lists that share one index.
 * DownloadImagesAsyncTask fetches their icons off the main thread, stores each ad with its bitmap,
 * and builds the startup dialog or alert and the exit grid from the stored rows. The exit grid is
 * shown from onBackPressed once exitupdialog is set, and each ad tap posts the ad's slno to a
 * clicks endpoint before opening the store link or broadcasting to DownloadReceiver.
 */
package com.minemex.ghostprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.minemex.ghostprank.ads.AdBean;
import com.minemex.ghostprank.ads.AdsApi;
import com.minemex.ghostprank.ads.AdsTable;
import com.minemex.ghostprank.ads.ConnectionDetector;
import com.minemex.ghostprank.ads.DatabaseHelper;
import com.minemex.ghostprank.ads.DownloadReceiver;
import com.minemex.ghostprank.ads.ExitBean;
import com.minemex.ghostprank.ads.GridAdapter;
import com.minemex.ghostprank.ads.SaveConfigId;
import com.minemex.ghostprank.ads.SavedAds;
import com.minemex.ghostprank.ads.SavedAdsBean;
import com.minemex.ghostprank.ads.downloadImage;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are state shared between onCreate, the Volley callbacks, the anonymous
 * listeners and the inner AsyncTask; most ad fields are assigned only after the server answers, so
 * until then they stay null or false.
 */
public class choose extends Activity {
    /**
     * Display labels for the list rows; their order must match images, because onCreate reads both
     * arrays with the same index.
     */
    final String[] ghost_names=new String[]{"Ghost 1","Ghost 2","Ghost 3","Ghost 4","Ghost 5"};
	/**
	 * Drawable ids for the row icons, paired with ghost_names by position; both arrays hold five
	 * entries, which is the fixed bound of the loop in onCreate.
	 */
	final int[] images=new int[]{R.drawable.crack_icon_1,R.drawable.crack_icon_2,R.drawable.crack_icon_3,R.drawable.crack_icon_4,R.drawable.crack_icon_5};
	
    /**
     * Static, so the chosen row index outlives this activity instance; onCreate also writes it to
     * shared preferences under "listitem" before the next screen starts.
     */
    static int imagevalue;
    
    /**
     * Set to this activity in CallingAds and then used as the context for the database helpers,
     * the Volley queues and every dialog.
     */
    Context context;
    
    Dialog dialog;

    /**
     * Created in onCreate and given the activity's onResume and onPause calls, so it must exist
     * before either of those runs.
     */
    private StartAppAd startAppAd;
    
    PackageManager packageManager;
	  /**
	   * Snapshot of installed applications taken once in CallingAds; apps installed later in the
	   * same session are not seen by the checks that use it.
	   */
	  List<ApplicationInfo> Apps_Installed_list;
	  
	  /**
	   * Holder reused for each parsed ad: every element of the startup and exit arrays is built
	   * into it before it is inserted into the full ads table.
	   */
	  AdBean ads_bean;
	  /**
	   * Holder reused for each selected ad, together with its downloaded bitmap, before it is
	   * inserted into the saved ads table.
	   */
	  SavedAdsBean saved_bean;
	  
      //Package name Of the Current App
      String CurrentmPackageName;
	 
	     //Volley
	    RequestQueue queue,clicksQueue; 
	   
	    //For Start up Ad Dialog
	    Dialog d;
	    /**
	     * Close icon of the full-screen startup dialog d; it is looked up when d is built and gets
	     * a second click listener right after d.show().
	     */
	    ImageView close;
	  
	 //Start up Ad Dialog and Alerts
	 Dialog d1;
	 /**
	  * alert is built in the AsyncTask path and alert1 in the cached path; each is dismissed by
	  * the callbacks of its own click report.
	  */
	 AlertDialog alert,alert1;
	  

	  //For Exit Ad Dialog
	  Dialog exitAd;
	  
	  
	  /**
	   * Details of the chosen startup ad, read from the saved ads table; the touch and Install
	   * handlers read these fields when the user taps, not when the dialog is built.
	   */
	  String startupslno,startupurl,startupdownloadtype,startupapppname,startuppkgname;
	  /**
	   * Details of the exit grid item tapped last, copied from the Grid lists by position so that
	   * the click report can post its slno.
	   */
	  String selectedgridurl,selectedgridslno,selectedgridappname,selectedgridpkgname;
	  
	  
	  /**
	   * Set when a stored startup or exit ad's package is found installed and its saved rows are
	   * deleted; this sends the code to pick a replacement from the full ads table.
	   */
	  boolean eraseexitad,erasestartupad;
	  /**
	   * Set once a startup ad, or an exit ad that was added below the list limit, has been queued
	   * for icon download; the icons are downloaded only if one of the two is true.
	   */
	  boolean startupexist,exitupexist;
	 //Square startup icon shows an alert, otherwise a full screen dialog
	 boolean showStartupAlert;
	  /**
	   * startupdialog selects the full-screen startup dialog for non-square icons; exitupdialog is
	   * set once the exit grid has an adapter, and onBackPressed checks it to show the grid
	   * instead of leaving.
	   */
	  boolean startupdialog,exitupdialog;
	  
	 
	  /**
	   * Bitmap of the chosen startup ad; comparing its width and height decides between the alert
	   * and the full-screen dialog.
	   */
	  Bitmap startupIcon;
	   
	  //Store all App names,slnos, Urls, Grid Data, Package Name
	  ArrayList<String> AdType_List,DownloadType_List,Slno_List,AppName_List,AdIcon_List,Url_List,Package_List;
	  
	  //Exit Grid
	  ArrayList<String> GridSlno,GridAppName,GridPackageName,GridUrl,GridDownloadType;
	  
	  //Installed Packages name
	  ArrayList<String> InstalledAppsList;
	  
	  /**
	   * Checked once in CallingAds; with no connection nothing is requested, so no ad dialog is
	   * built for this run.
	   */
	  ConnectionDetector detect_connection;
	  
	//Store Bean Objects of new Ads during first Installation
	 ArrayList<AdBean> StoreAllAds;
	  
	//Store Downloading All Images
	 ArrayList<Bitmap> AdsImages;
	  
	  //Class objects
	  SaveConfigId saveId;
	  /**
	   * Wrapper for the table of every ad parsed from the server response; it is read back when an
	   * installed ad needs a replacement.
	   */
	  AdsTable AdTable;
	  /**
	   * Wrapper for the table of selected ads stored with their icon bitmaps; the dialogs are
	   * always built from what this table returns.
	   */
	  SavedAds ads_saved;
	  SavedAds saveAds;
	  
	  //Databases
	  DatabaseHelper mDbHelper;
	  
	  /**
	   * Items for the exit grid, one per saved exit ad, kept in the same order as the Grid lists
	   * so that one grid position indexes both.
	   */
	  ArrayList<ExitBean> exitAdList;
	  ExitBean exitBean;
	  
    /**
     * Sets up a full-screen window, starts the ad fetch, loads the banner and fills the ghost
     * list; tapping a row saves its index and moves on to the setting screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	  // Window features must be requested before setContentView, otherwise the platform
    	  // throws, which is why these calls come before the layout is set.
    	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
          
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose);
        // Package name of this app; it is used both to leave out ads for this app and as the
        // referrer value appended to store links.
        CurrentmPackageName = getApplicationContext().getPackageName();
        // Only queues the network request here; every ad dialog is built later in the Volley
        // callback, which runs on the main thread.
        CallingAds();
        
        //Start App
       startAppAd = new StartAppAd(this);
       
      //Google Ad
      AdView  adView = (AdView)findViewById(R.id.adView);
      // Banner request with default settings; loadAd returns at once and the view fills in when
      // the ad arrives.
      AdRequest adRequest = new AdRequest.Builder().build();
 	 // Start loading the ad in the background.
 	 adView.loadAd(adRequest);

        // Captured by the item click listener below; it is never reassigned, so the anonymous
        // class can read it.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROJECT_NAME", MODE_PRIVATE);
		   ListView listView = (ListView) findViewById(R.id.listView1);
		
		   
		   List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		
		
		   // Builds one map per row; "flag" holds the drawable id as text, and SimpleAdapter
		   // parses that text back into a resource id when it binds the value to an ImageView.
		   for(int i=0;i<5;i++) {
		    HashMap<String, String> hm = new HashMap<String, String>();
		    hm.put("txt", " " + ghost_names[i]);
		    hm.put("flag", Integer.toString(images[i]) );
		    aList.add(hm);
		    
		   }
		  
		   // from and to match by index: "flag" goes to R.id.image and "txt" goes to R.id.text in
		   // each R.layout.cracks row.
		   String[] from = { "flag","txt" };
		
		   int[] to = { R.id.image,R.id.text};
		  
		   SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.cracks, from, to);
		 
		   listView.setAdapter(adapter);
		  
			  listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			  
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view,
			     int position, long id) {
			    
			    // position runs from 0 to 4 and matches the ghost_names index; for example,
			    // tapping the third row stores 2.
			    imagevalue=position;
			    SharedPreferences.Editor edit = prefs.edit();
			    edit.putInt("listitem", imagevalue);
			    // commit writes synchronously, so the value is already saved when the setting
			    // activity starts and reads it.
			    edit.commit();
			    Intent i = new Intent(choose.this, setting.class);
		  	    startActivity(i);
		  	    // finish removes this screen, so pressing back on the setting screen does not
		  	    // return here.
		  	    finish();
			    
			   }
			  
			  });
			  
    }
     
    /**
     * Creates the queues, the helpers and the installed package list, then posts to the ad server.
     * The response handler covers three cases: the stored config id matches (reuse saved ads,
     * replacing any that are now installed), the stored id differs (wipe the tables and rebuild
     * from the JSON), or there is no stored id (build from the JSON).
     */
    @SuppressLint("NewApi") private void CallingAds() {
    	
    	context = this;
    	
    	// Two queues, one for the config and ads request and one for click reports; onDestroy
    	// stops both.
    	queue=Volley.newRequestQueue(context);
    	 clicksQueue=Volley.newRequestQueue(context);
    	
    	detect_connection = new ConnectionDetector(context);
    	
    	mDbHelper = new DatabaseHelper(context);
    	
    	 packageManager = getPackageManager();
	     // Of each ApplicationInfo only packageName is used below.
	     Apps_Installed_list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
	     InstalledAppsList = new ArrayList<String>();
	     
	     saveId = new SaveConfigId();
	     AdTable = new AdsTable();
	     ads_saved = new SavedAds();
	     
	     // Package names are copied into a string list so the checks below can test membership by
	     // name with contains.
	     for (ApplicationInfo packageInfo : Apps_Installed_list) {
	    	 InstalledAppsList.add(packageInfo.packageName);
			}
	     
	    /* If Internet is there 
	     * Then only Call API
	     */
	     if(detect_connection.isConnectingToInternet()){
	    	 
	    	 JsonObjectRequest jsonObjReq;
	    	 // A POST with no JSON body; Volley delivers onResponse on the main thread, which is
	    	 // why the handler can create and show dialogs directly.
	    	 jsonObjReq=new JsonObjectRequest(Method.POST,AdsApi.Api_server, (JSONObject) null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					
					try{
					  if(response!=null){
					  
						// getString throws JSONException when config_id is absent; that aborts the
						// whole handler through the catch at its end.
						String configId=response.getString("config_id");
						
						//If Table exists then fetch Configurator ID
						 int count = saveId.Count(context) ;
						 
						 //If SQL Table has Records
						 if(count!=0){
							 
							 //Fetch Configurator ID from the Database
							 String DbConfigId = saveId.RetreiveConfig(context);
							 
							 //Compare the ID With New ID and Old One
							 if(configId!=null){
								 
							 // Same config as the last run: stored ads are reused and the ad
							 // arrays in this response are not parsed.
							 if(DbConfigId.equals(configId)){
								 
								 Log.d("test"," Db values to Fetch");
								 
								// Fresh lists on each response so entries from an earlier run do
								// not pile up; the Ad lists feed the icon download and the Grid
								// lists feed the exit grid.
								ads_saved = new SavedAds();
								 AdTable = new AdsTable();
								 AdType_List = new ArrayList<String>();
								 DownloadType_List = new ArrayList<String>();
								 Slno_List = new ArrayList<String>();
								 AppName_List = new ArrayList<String>();
								 AdIcon_List = new ArrayList<String>();
								 Url_List = new ArrayList<String>();
								 Package_List = new ArrayList<String>();
								 exitAdList = new ArrayList<ExitBean>();
								 GridUrl = new ArrayList<String>();
							 	 GridSlno = new ArrayList<String>();
							 	 GridDownloadType = new ArrayList<String>();
							 	 GridPackageName = new ArrayList<String>();
							 	 GridAppName = new ArrayList<String>();
							 	 
						 
							 	// Selected ads saved earlier, each typed "startup" or "exit" and
							 	// carrying an icon bitmap.
							 	ArrayList<SavedAdsBean> GotAds =  ads_saved.GetAllAds(context);
							 	
							 	/*** Total Ads in Ads_Table  ***/
							 	 ArrayList<AdBean> totalAds = AdTable.GetAllAds(context); 
							 	 Log.i("test","total ads size is " + totalAds.size());
							 	 
							 	//If Saved Ads Packages Exists In Phone
							 for(int i=0;i<GotAds.size();i++){
								 
								 
								 // First pass: if a saved startup ad's app is now installed, the
								 // startup rows are deleted and erasestartupad is set so that a
								 // replacement is chosen below.
								 String type = GotAds.get(i).getType();
								 
								 if(type.equals("startup")){
									 
								 
								 String  SavedPackagaeName = GotAds.get(i).getPackagename();
							 
								 //If Already Installed Ads Package Exists
								
								 if(InstalledAppsList.contains(SavedPackagaeName)){
									 
							
									//Delete Start Up Ad
								    ads_saved.DeleteStartAdTable(context, "startup");
								    
								    erasestartupad = true;
								    
								 }
								 }
								 
							 }
							 
							 // Second pass does the same for exit ads; the delete call gets only
							 // the type "exit", not the package that was found installed.
							 for(int i=0;i<GotAds.size();i++){
								 
								 String type = GotAds.get(i).getType();
								 
								 if(type.equals("exit")){
									 
								 
								 String  SavedPackagaeName = GotAds.get(i).getPackagename();
							 
								 //If Already Installed Ads Package Exists
								
								 if(InstalledAppsList.contains(SavedPackagaeName)){
									
								    	//Delete The ExitAd Ad
									 ads_saved.DeleteExitAdTable(context, "exit");
									 
									 eraseexitad = true;
								    
								 }
								 }
								 
							 }
							 
							 
							 // Replacement startup ad: takes the first ad in the full table that
							 // is typed startup, is not this app and is not installed, and appends
							 // it to all the parallel lists.
							 if(erasestartupad==true){
								 
								  //IF Packages in  Ads Table Exists
								if(totalAds.size()!=0){
								  for(int i=0;i<totalAds.size();i++){
							
									  String webAppPackage = totalAds.get(i).getPackagename();
									  
									  if(!CurrentmPackageName.equals(webAppPackage)
											   &&!InstalledAppsList.contains(webAppPackage)
											 &&totalAds.get(i).getAdtype().equals("startup")){
										 
									
									
									String startupappname =  totalAds.get(i).getAppname();
					            	String startupslno  =  totalAds.get(i).getSlno();
					            	String startuppkgname = totalAds.get(i).getPackagename();
					            	String startupgoogleplayurl = totalAds.get(i).getGurl();
					            	String startupimageurl = totalAds.get(i).getImageUrl(); 
					            	String downloadType = totalAds.get(i).getDownloadType();
					            	
					            	String adtype = "startup";
									            	
										                	 AdType_List.add(adtype);
										                	 AppName_List.add(startupappname);
										                	 DownloadType_List.add(downloadType);
										                	 Slno_List.add(startupslno);
										                	 Package_List.add(startuppkgname);
										                	 AdIcon_List.add(startupimageurl);
										                	 Url_List.add(startupgoogleplayurl);
									  
									  Log.e("test" , "How many times iterated");
									
									  // Marks that a startup ad is queued; the exit loop below
									  // then caps the list at 10 entries instead of 9.
									  startupexist = true;
									  
									  //Break If Stratup Ad GET
									  break;
									  
									  }
									  
								  }
								}
								
								
							 }
							  else if(erasestartupad==false){
								  
								  //If That Package Exists In Ads_SavedTable
								  
								  for(int i=0;i<GotAds.size();i++){
									  
									  // Saved startup ad is still valid: the first startup row is
									  // taken and its details are copied into the startup fields.
									  String Adtype = GotAds.get(i).getType();
									  
									if(Adtype.equals("startup")){
										
										
								    	          	 startupIcon = GotAds.get(i).getAppIcon();
								    	          	 startupslno =  GotAds.get(i).getSlno();
								    	          	 startupdownloadtype = GotAds.get(i).getDownloadType();
								    	          	 startupurl =  GotAds.get(i).getGoogleplayurl();
								    	          	 startupapppname = GotAds.get(i).getAppname();
								    	          	 startuppkgname = GotAds.get(i).getPackagename();
								    	          	 
								    	          	 // A square icon, for example 512 by 512, selects the
								    	          	 // alert showing the icon; any other shape, for
								    	          	 // example 1024 by 500, selects the full-screen
								    	          	 // dialog.
								    	          	 if(startupIcon.getWidth()==startupIcon.getHeight()){
													 
										    	          	showStartupAlert = true;
								    	          	    
								    	          	 }
								    	          	 else{
								    	          		
											    		 //Show Dialog 
								    	          		  startupdialog = true;
								    	          	 }
								    	          
								    	         Log.i("test", "startupicon height and width is " + startupIcon.getHeight() + " "  + startupIcon.getWidth() );

								    	             break;
									    	                 
									          
										}
								  }
								
								  
								// startupIcon stays null when no saved startup row was found, and
								// then neither startup dialog is built.
								if(startupIcon!=null){
 								
								  
									if(startupdialog){

									    // Full-screen dialog that cannot be cancelled by back or
									    // an outside touch; it is only shown after this block,
									    // when startupdialog is set.
									    d = new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
									    d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
									 
									    d.setCancelable(false);
									    d.setContentView(R.layout.startupad);
									    d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

									     ImageView iv = (ImageView) d.findViewById(R.id.imageView1);
										 close = (ImageView) d.findViewById(R.id.imageView2);
										    iv.setImageBitmap(startupIcon);
										   
										    // Runs on every touch event the image gets, such as
										    // down and up; returning false leaves the event to
										    // other handlers.
										    iv.setOnTouchListener(new View.OnTouchListener() {
												
												@Override
												public boolean onTouch(View v, MotionEvent event) {
												
													// APK ads go to DownloadReceiver through an explicit
													// broadcast; the last path segment, for example
													// app.apk for a URL ending in /files/app.apk, is
													// passed as receiver_path.
													if(startupdownloadtype.equals("APK")){
														
														Uri selectedUri = Uri.parse(startupurl);
							    				        String receiverpath = selectedUri.getLastPathSegment();
							    				        
							    				        CallingClicks();
							    				        
							    				             Intent i =new Intent(choose.this,DownloadReceiver.class);
							    				             i.putExtra("receiver_path",receiverpath);
							    				             i.putExtra("url", startupurl);
							    				             i.putExtra("appname", startupapppname);
							    				             i.putExtra("apppkg", startuppkgname);
							    				             
							    				             sendBroadcast(i);
														
													}
													else if(startupdownloadtype.equals("GOOGLE PLAY")){
														
														// The referrer is added as an extra query parameter,
														// so the stored URL must already have a query part;
														// for example ...details?id=a.b becomes
														// ...details?id=a.b&referrer= followed by this app's
														// package name.
														String referrerurl = startupurl + "&"+"referrer=" + CurrentmPackageName;
														
														 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(referrerurl));
												          startActivity(browserIntent);
														
														CallingClicks();
														 
													}
													return false;
												}

												// Click report local to this dialog: posts
												// startupslno to the clicks endpoint and dismisses d
												// whether the request succeeds or fails.
												private void CallingClicks() {
													StringRequest stringRequest = new StringRequest(Method.POST,AdsApi.Api_server_clicks, new Response.Listener<String>() {

											            @Override
											            public void onResponse(String response) {
											            	
											            	d.dismiss();
											                
											            }
											        }, new Response.ErrorListener() {
											            @Override
											            public void onErrorResponse(VolleyError error) {
											                
											                d.dismiss();
											            }
											        }) {
												
											            // Volley sends the map from getParams as the
											            // form-encoded body of a POST StringRequest, so the
											            // server receives slno as a form field.
											            @Override
											            protected Map<String, String> getParams() {
											                Map<String, String> params = new HashMap<String, String>();
											               
											                params.put("slno",startupslno);
											             
											                return params;
											               
											            }
											        };
												
                                                 clicksQueue.add(stringRequest);
												}
											});
										    
										    close.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
													d.dismiss();
													
												}
											});
										    
										    // Returns true for every key, so all keys are
										    // consumed; back waits 300 ms on the main thread and
										    // then dismisses, and other keys do nothing.
										    d.setOnKeyListener(new Dialog.OnKeyListener() {

										        @Override
										        public boolean onKey(DialogInterface dialog, int keyCode,
										                KeyEvent event) {
										            if (keyCode == KeyEvent.KEYCODE_BACK) {

										            	try {
															Thread.sleep(300);
											            	d.dismiss();
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
										            
										            }
										            return true;

										        }
										    });
									}
									
									else if (showStartupAlert && !isFinishing()){
										
									
										// Square-icon case: the alert is shown at once through
										// show(), unlike the full-screen dialog, which is shown
										// after this block.
										alert1 = new AlertDialog.Builder(choose.this)
										 .setTitle(startupapppname)
									     .setMessage("Install and Enjoy the Best app which is top Rated")
										    .setPositiveButton("Install", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Any exception while opening the store link or
													// sending the broadcast is logged, and the alert is
													// still dismissed afterwards.
													try{
													
													 
													if(startupdownloadtype.equals("GOOGLE PLAY")){
														
														// Overwrites the startupurl field with the referrer
														// version, unlike the full-screen path, which builds
														// a local copy.
														startupurl = startupurl + "&"+"referrer=" + CurrentmPackageName;
														
														 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startupurl));
												            startActivity(browserIntent);
														
														
														CallingClicks();
														 
													}
													else if(startupdownloadtype.equals("APK")){
														
														Uri selectedUri = Uri.parse(startupurl);
							    				        String receiverpath = selectedUri.getLastPathSegment();
							    				        
							    				        //Update Click 
							    				        
							    				        CallingClicks();
								    				        //on Receiver Of Direct Download
							    				        
							    				             Intent i =new Intent(choose.this,DownloadReceiver.class);
							    				             i.putExtra("receiver_path",receiverpath);
							    				             i.putExtra("url", startupurl);
							    				             i.putExtra("appname", startupapppname);
							    				             i.putExtra("apppkg", startuppkgname);
							    				             
							    				             sendBroadcast(i);
							    				 
														
													}
													
													}
													catch(Exception e){
														
														e.printStackTrace();
														
													}
													
													dialog.dismiss();
												}

												// Click report for the alert: posts startupslno and
												// dismisses alert1 when the server answers or the
												// request fails.
												private void CallingClicks() {
													StringRequest stringRequest = new StringRequest(Method.POST,AdsApi.Api_server_clicks, new Response.Listener<String>() {

											            @Override
											            public void onResponse(String response) {
											            	
											               alert1.dismiss();
											            }
											        }, new Response.ErrorListener() {
											            @Override
											            public void onErrorResponse(VolleyError error) {
											                alert1.dismiss();
											            }
											        }) {
											            @Override
											            protected Map<String, String> getParams() {
											                Map<String, String> params = new HashMap<String, String>();
											               
											                params.put("slno",startupslno);
											                
											                return params;
											               
											            }
											        };
                                                clicksQueue.add(stringRequest);
												}
											}).setNegativeButton("Close", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).setIcon(new BitmapDrawable(getResources(),startupIcon)).show();
											
									}
									
									
								}
							}
							 
							 
							 // Shows the full-screen startup dialog built above; the isFinishing
							 // check keeps it from opening on an activity that is already closing.
							 if(startupdialog && !isFinishing()){
					    		   
					    	    	   d.show();
					    	    	   
					    	    	  // Replaces the close listener set when d was built with one
					    	    	  // that performs the same dismiss.
					    	    	  close.setOnClickListener(new View.OnClickListener() {
						    				
						    				@Override
						    				public void onClick(View v) {
						    					d.dismiss();
						    					
						    				}
						    			});
					    	       
					    	       }
							  
							 
								 // Replacement exit ads: appends each eligible exit ad from the
								 // full table and stops at 10 entries with a startup ad or 9
								 // without, so either way there are at most 9 exit ads.
								 if(eraseexitad==true){
									 
									  if(totalAds.size()!=0){
										  
										  
									  for(int j=0;j<totalAds.size();j++){
										  
										  String webAppPackage = totalAds.get(j).getPackagename();
										  
										  if(!CurrentmPackageName.equals(webAppPackage)&&
												  !InstalledAppsList.contains(webAppPackage)&&
												  totalAds.get(j).getAdtype().equals("exit")){
											  
										
										  String exitappname =  totalAds.get(j).getAppname();
								    	  String exitslno  =  totalAds.get(j).getSlno();
								    	  String exitpkgname = totalAds.get(j).getPackagename();
								    	  String exitgoogleplayurl = totalAds.get(j).getGurl();
								    	  String exitimageurl = totalAds.get(j).getImageUrl(); 
								    	  String downloadType = totalAds.get(j).getDownloadType();
								    	  String adtype = "exit";
								    	          	 
								    	          	 AdType_List.add(adtype);
								    	          	 AppName_List.add(exitappname);
								    	          	 DownloadType_List.add(downloadType);
								    	          	 Slno_List.add(exitslno);
								    	          	 Package_List.add(exitpkgname);
								    	          	 AdIcon_List.add(exitimageurl);
								    	          	 Url_List.add(exitgoogleplayurl);
								    	          	
								    	          	 
								    	          	 // Example: with a startup ad at index 0, the ninth
								    	          	 // exit ad makes the size 10 and triggers the break;
								    	          	 // that ninth ad is already in the lists and will
								    	          	 // still be downloaded, but it does not set
								    	          	 // exitupexist itself.
								    	          	 if(startupexist==true){
								    	          		 
								    	          		 if(AdIcon_List.size()==10){
								    	          			 
								    	          			 break;
								    	          		 }
								    	          		 else{

									    	          		 exitupexist =true;
									    	          			
									    	          	}
								    	          	 }
								    	          	 else if(startupexist==false){           
								    	          		 
								    	          		 if(AdIcon_List.size()==9){
								    	          			 
								    	          			 break;
								    	          		 }
								    	          		 else{

									    	          		 exitupexist =true;
									    	          		 
								    	          		 }
								    	          	 }
								    	          	 
								    	          
								 }
									  }
									  }
									  
								  }
								  else if(eraseexitad==false){
									  
									  // Saved exit ads are still valid: the exit grid data is
									  // built straight from the stored rows and bitmaps, with the
									  // Grid lists and exitAdList filled in the same order.
									  for(int i=0;i<GotAds.size();i++){
										  
										  String Adtype = GotAds.get(i).getType();
										  
										 if(Adtype.equals("exit")){
											 
											  String pname = GotAds.get(i).getPackagename();
											 
											  String nameapp = GotAds.get(i).getAppname();
											 
											  String googleurl = GotAds.get(i).getGoogleplayurl();
											
											  String slno = GotAds.get(i).getSlno();
											 
											  Bitmap appIcon = GotAds.get(i).getAppIcon();
											 
											  String downloadType = GotAds.get(i).getDownloadType();
											  
											
											    GridSlno.add(slno);
									    	    GridAppName.add(nameapp);
									    	    GridPackageName.add(pname);
									    	    GridUrl.add(googleurl);
									    	    GridDownloadType.add(downloadType);
										    
									    	    exitBean = new ExitBean(appIcon,slno,pname,nameapp,googleurl,downloadType);
										    	
										    	exitAdList.add(exitBean);
										    	 
										    	
										 }
									  }
								  }
								  
								   //IF ExitAd Is Not Empty then Call GridView
								   if(exitAdList.size()!=0){
									   
									   
								       // Builds the exit grid dialog now without showing it;
								       // onBackPressed shows it once exitupdialog is true.
								       exitAd = new  Dialog(context);
									    exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
									 
									    exitAd.setCancelable(false);
									  
									    exitAd.setContentView(R.layout.exitad);
									    exitAd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

									     GridView grid = (GridView) exitAd.findViewById(R.id.gridView1);
									     Button moreApps = (Button)exitAd.findViewById(R.id.button1);
									     Button exit = (Button) exitAd.findViewById(R.id.button2);
									    TextView view1 = (TextView)exitAd.findViewById(R.id.textView1);
									    
									    if(exitAdList.size()!=0){
									    	
									    	
										GridAdapter adapter = new GridAdapter(context,R.layout.single_grid,exitAdList);
										
								           grid.setAdapter(adapter);
								           
								           exitupdialog = true;
								           
								           
								           // More apps hides the dialog instead of dismissing it,
								           // so the same instance can be shown again on the next
								           // back press.
								           moreApps.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
													exitAd.hide();
													
												}
									        });
											
											// Exit sends the user to the home screen and finishes
											// this activity, which is the way out of the
											// non-cancelable grid.
											exit.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
												    exitAd.dismiss();
													
													Intent i = new Intent();
													i.setAction(Intent.ACTION_MAIN);
													i.addCategory(Intent.CATEGORY_HOME);
													context.startActivity(i);
												 finish();	
												}
									        });
											
									    
									     // position indexes the Grid lists, which line up with
									     // exitAdList because both were appended in the same loop.
									     grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									            @SuppressLint("NewApi") public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									            	
									            	String getDownloadType = GridDownloadType.get(position);
									            	
									            	// Store links get the referrer and open through
									            	// ACTION_VIEW; the dialog is dismissed before the
									            	// click report is queued.
									            	if(getDownloadType.equals("GOOGLE PLAY")){
									            		
									            		selectedgridslno =  GridSlno.get(position);
									            		selectedgridurl = GridUrl.get(position);
									            		selectedgridurl = selectedgridurl + "&"+"referrer=" + CurrentmPackageName;
									            		//Close The Exit Dialog
									            		  exitAd.dismiss();
									            		//Make Call To API
									            		  CallingGridClicks();
									            		//Open Google Play url
														 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedgridurl));
								         		   		 startActivity(i);
								         		   		 
									            	}
									            	else if(getDownloadType.equals("APK")){
									            		
									            		
														 selectedgridslno =  GridSlno.get(position);
													     selectedgridurl = GridUrl.get(position);
														 selectedgridappname = GridAppName.get(position);
														 selectedgridpkgname = GridPackageName.get(position);
														
														 Uri selectedUri = Uri.parse(selectedgridurl);
														 String receiverpath = selectedUri.getLastPathSegment();
														 
														 Log.d("test", "Receiver Path is " + receiverpath);
														
														  //Close The Exit Dialog
									            		  exitAd.dismiss();
									            		//Make Call To API
									            		  CallingGridClicks();
									            		  //Calling Receiver
									            		  
									            		  Intent i = new Intent(choose.this,DownloadReceiver.class);
						    				          
						    				              i.putExtra("receiver_path",receiverpath);
						    				              i.putExtra("url", selectedgridurl);
						    				              i.putExtra("appname", selectedgridappname);
						    				              i.putExtra("apppkg", selectedgridpkgname);
						    				              
							    				           sendBroadcast(i);
							    				           
									            	}
									            
									            }

												// Grid click report: the slno comes from
												// selectedgridslno, read when Volley builds the
												// request body, and exitAd is dismissed on either
												// outcome.
												private void CallingGridClicks() {
													Log.i("test", "Calling Grid Clicks" );
													
													 StringRequest stringRequest = new StringRequest(Method.POST,AdsApi.Api_server_clicks, new Response.Listener<String>() {

												            @Override
												            public void onResponse(String response) {
												            	
												                Log.d("test", "the response is "   + response);
									                         
												                exitAd.dismiss();
												            }
												        }, new Response.ErrorListener() {
												            @Override
												            public void onErrorResponse(VolleyError error) {
												                Log.d("test", "the error is " + error );
												                exitAd.dismiss();
												            }
												        }) {
													
												            @Override
												            protected Map<String, String> getParams() {
												                Map<String, String> params = new HashMap<String, String>();
												               
												                Log.d("test", "slno of grid is " + selectedgridslno);
												                
												                params.put("slno",selectedgridslno);
												                
												                return params;
												               
												            }
												        };
													
												        clicksQueue.add(stringRequest);
											}});
									    }
								   }
								  
							 
							// Downloads icons when at least one startup or exit ad was queued; in
							// the unchanged-cache case both flags stay false, so nothing is
							// downloaded and the saved ads are kept as they are.
							if(startupexist==true && exitupexist==true)  {
								Log.e("test","To download db cmg in download Images");
								
								DownloadingImages();
							}
							 else if(startupexist==false&&exitupexist==true){
								Log.e("test","To download db cmg in download Images");
							
							        DownloadingImages();
								   
							 }
							 else if(startupexist==true&&exitupexist==false){
								Log.e("test","To download db cmg in download Images");
									
							        DownloadingImages();
								   
							 }
							 
						   }
						   else{
							   
							 //Delete If Any Records exits
							  saveId.deleteConfig(context);
							  //Insert Config ID
							  saveId.insertConfig(configId, context);
						  
							  //Delete All Table Records 
							  AdTable.deleteAllRecords(context);
							  ads_saved.deleteAllRecords(context);
							  
							 // Config changed: the stored id and both ad tables have just been
							 // cleared, so the lists are rebuilt from the response's adds object.
							 AdType_List = new ArrayList<String>();
							 DownloadType_List = new ArrayList<String>();
							 Slno_List = new ArrayList<String>();
							 AppName_List = new ArrayList<String>();
							 AdIcon_List = new ArrayList<String>();
							 Url_List = new ArrayList<String>();
							 Package_List = new ArrayList<String>();
							 StoreAllAds = new ArrayList<AdBean>();
							 
						    saveId.insertConfig(configId, context);
						    
						    
						    // Expects an object "adds" holding the arrays "startup" and "exit"; a
						    // missing key throws JSONException and stops processing after the
						    // tables were already cleared.
						    JSONObject jobj = response.getJSONObject("adds");
			            	JSONArray startuparray = jobj.getJSONArray("startup");
			            	JSONArray exitarray = jobj.getJSONArray("exit");
						    
			            	if(startuparray.length()!=0){
			            	 // Each element must have package, slno, appname, gurl, addicon and
			            	 // dtype; every ad is kept in StoreAllAds and inserted into the full
			            	 // ads table.
			            	 for(int i=0; i<startuparray.length(); i++) {
			            			String packagename = startuparray.getJSONObject(i).getString("package");
			                     String slno = startuparray.getJSONObject(i).getString("slno");
			                     String appname = startuparray.getJSONObject(i).getString("appname");
			                     String googleplayurl = startuparray.getJSONObject(i).getString("gurl");
			                     String imageurl = startuparray.getJSONObject(i).getString("addicon");
			                     String downloadType = startuparray.getJSONObject(i).getString("dtype");
			                     String adtype = "startup";
				                     
				                     ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype, downloadType);
				                     
				                     StoreAllAds.add(ads_bean);	
					                 
				                     AdTable.Insert(context, ads_bean);
			            	 }
			            	}
			            	
			            	if(exitarray.length()!=0){
			            	 for(int i=0; i<exitarray.length(); i++) {
			                     String packagename = exitarray.getJSONObject(i).getString("package");
			                     String slno = exitarray.getJSONObject(i).getString("slno");
			                     String appname = exitarray.getJSONObject(i).getString("appname");
			                     String googleplayurl = exitarray.getJSONObject(i).getString("gurl");
			                     String imageurl = exitarray.getJSONObject(i).getString("addicon");
			                     String downloadType = exitarray.getJSONObject(i).getString("dtype");
			                     String adtype = "exit";
				                     
				                     ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype,downloadType);
				                     
				                     StoreAllAds.add(ads_bean);	
					                 
				                     AdTable.Insert(context, ads_bean);
			            	 }
			            	}
			            	
			            	
			            	// Selection from the fresh data: the first eligible startup ad, then
			            	// eligible exit ads appended in array order.
			            	if(StoreAllAds.size()!=0){
			            		
			            		for(int i=0;i<StoreAllAds.size();i++){
									  
									  String webAppPackage = StoreAllAds.get(i).getPackagename();
									  
									  if(!CurrentmPackageName.equals(webAppPackage)
									   &&!InstalledAppsList.contains(webAppPackage)
									   &&StoreAllAds.get(i).getAdtype().equals("startup")){
										 
									
									
									String startupappname =  StoreAllAds.get(i).getAppname();
					            	String startupslno  =  StoreAllAds.get(i).getSlno();
					            	String startuppkgname = StoreAllAds.get(i).getPackagename();
					            	String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
					            	String startupimageurl = StoreAllAds.get(i).getImageUrl(); 
					            	String downloadType = StoreAllAds.get(i).getDownloadType();
					            	String adtype = "startup";
									            	
										                	 AdType_List.add(adtype);
										                	 AppName_List.add(startupappname);
										                	 DownloadType_List.add(downloadType);
										                	 Slno_List.add(startupslno);
										                	 Package_List.add(startuppkgname);
										                	 AdIcon_List.add(startupimageurl);
										                	 Url_List.add(startupgoogleplayurl);
									
									  startupexist = true;
									  
									  //Break If Stratup Ad GET
									  break;
									  
									  }
									  
								  }
			            		
			            		
			            		for(int j=0;j<StoreAllAds.size();j++){
									  
									  String webAppPackage = StoreAllAds.get(j).getPackagename();
									  
									  if(!CurrentmPackageName.equals(webAppPackage)&&
											  !InstalledAppsList.contains(webAppPackage)&&
											  StoreAllAds.get(j).getAdtype().equals("exit")){
										  
									
									  String exitappname =  StoreAllAds.get(j).getAppname();
							    	  String exitslno  =  StoreAllAds.get(j).getSlno();
							    	  String exitpkgname = StoreAllAds.get(j).getPackagename();
							    	  String exitgoogleplayurl = StoreAllAds.get(j).getGurl();
							    	  String exitimageurl = StoreAllAds.get(j).getImageUrl(); 
							    	  String downloadType = StoreAllAds.get(j).getDownloadType();
							    	  String adtype = "exit";
							    	          	 
							    	          	 AdType_List.add(adtype);
							    	          	 AppName_List.add(exitappname);
							    	          	 DownloadType_List.add(downloadType);
							    	          	 Slno_List.add(exitslno);
							    	          	 Package_List.add(exitpkgname);
							    	          	 AdIcon_List.add(exitimageurl);
							    	          	 Url_List.add(exitgoogleplayurl);
							    	          	 
							    	          	 // Here the cap is 10 whether or not a startup ad was
							    	          	 // found, so without one up to 10 exit ads are kept.
							    	          	 if(AdIcon_List.size()==10){
							    	          		 
							    	          		 break;
							    	          	 }
							    	          	 else{

								    	          		 exitupexist =true;
								    	         
								    	          	 }
						 }
							  }
									  
								  }
			            	
			            	// At least one ad was selected: downloading the icons leads on to
			            	// saving them and building the dialogs.
			            	if(startupexist==true && exitupexist==true)  {
			 					   
								 DownloadingImages();
								
							
							 }
							 else if(startupexist==false&&exitupexist==true){
					    		   
							
								 DownloadingImages();
								   
							 }
							 else if(startupexist==true&&exitupexist==false){
								 
									
								 DownloadingImages();
								   
							 }
						   
						   }
							 }
						 }
						 else{
							   
							   // No stored config, treated as a first run: handled like the
							   // changed-config branch, but with nothing to delete first.
							   if(configId!=null){
							     
							     AdType_List = new ArrayList<String>();
								 DownloadType_List = new ArrayList<String>();
								 Slno_List = new ArrayList<String>();
								 AppName_List = new ArrayList<String>();
								 AdIcon_List = new ArrayList<String>();
								 Url_List = new ArrayList<String>();
								 Package_List = new ArrayList<String>();
								 StoreAllAds = new ArrayList<AdBean>();
								 
							    saveId.insertConfig(configId, context);
							    
							    
							    JSONObject jobj = response.getJSONObject("adds");
				            	JSONArray startuparray = jobj.getJSONArray("startup");
				            	JSONArray exitarray = jobj.getJSONArray("exit");
							    
				            	if(startuparray.length()!=0){
				            	 for(int i=0; i<startuparray.length(); i++) {
				            			String packagename = startuparray.getJSONObject(i).getString("package");
				                     String slno = startuparray.getJSONObject(i).getString("slno");
				                     String appname = startuparray.getJSONObject(i).getString("appname");
				                     String googleplayurl = startuparray.getJSONObject(i).getString("gurl");
				                     String imageurl = startuparray.getJSONObject(i).getString("addicon");
				                     String downloadType = startuparray.getJSONObject(i).getString("dtype");
				                     String adtype = "startup";
					                     
					                     ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype, downloadType);
					                     
					                     StoreAllAds.add(ads_bean);	
						                 
					                     AdTable.Insert(context, ads_bean);
				            	 }
				            	}
				            	
				            	if(exitarray.length()!=0){
				            	 for(int i=0; i<exitarray.length(); i++) {
				                     String packagename = exitarray.getJSONObject(i).getString("package");
				                     String slno = exitarray.getJSONObject(i).getString("slno");
				                     String appname = exitarray.getJSONObject(i).getString("appname");
				                     String googleplayurl = exitarray.getJSONObject(i).getString("gurl");
				                     String imageurl = exitarray.getJSONObject(i).getString("addicon");
				                     String downloadType = exitarray.getJSONObject(i).getString("dtype");
				                     String adtype = "exit";
					                     
					                     ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype,downloadType);
					                     
					                     StoreAllAds.add(ads_bean);	
						                 
					                     AdTable.Insert(context, ads_bean);
				            	 }
				            	}
				            	
				            	
				            	if(StoreAllAds.size()!=0){
				            		
				            		for(int i=0;i<StoreAllAds.size();i++){
										  
										  String webAppPackage = StoreAllAds.get(i).getPackagename();
										  
										  if(!CurrentmPackageName.equals(webAppPackage)
										   &&!InstalledAppsList.contains(webAppPackage)
										   &&StoreAllAds.get(i).getAdtype().equals("startup")){
											 
										
										
										String startupappname =  StoreAllAds.get(i).getAppname();
						            	String startupslno  =  StoreAllAds.get(i).getSlno();
						            	String startuppkgname = StoreAllAds.get(i).getPackagename();
						            	String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
						            	String startupimageurl = StoreAllAds.get(i).getImageUrl(); 
						            	String downloadType = StoreAllAds.get(i).getDownloadType();
						            	String adtype = "startup";
										            	
											                	 AdType_List.add(adtype);
											                	 AppName_List.add(startupappname);
											                	 DownloadType_List.add(downloadType);
											                	 Slno_List.add(startupslno);
											                	 Package_List.add(startuppkgname);
											                	 AdIcon_List.add(startupimageurl);
											                	 Url_List.add(startupgoogleplayurl);
										
										  startupexist = true;
										  
										  //Break If Stratup Ad GET
										  break;
										  
										  }
										  
									  }
				            		
				            		
				            		for(int j=0;j<StoreAllAds.size();j++){
										  
										  String webAppPackage = StoreAllAds.get(j).getPackagename();
										  
										  if(!CurrentmPackageName.equals(webAppPackage)&&
												  !InstalledAppsList.contains(webAppPackage)&&
												  StoreAllAds.get(j).getAdtype().equals("exit")){
											  
										
										  String exitappname =  StoreAllAds.get(j).getAppname();
								    	  String exitslno  =  StoreAllAds.get(j).getSlno();
								    	  String exitpkgname = StoreAllAds.get(j).getPackagename();
								    	  String exitgoogleplayurl = StoreAllAds.get(j).getGurl();
								    	  String exitimageurl = StoreAllAds.get(j).getImageUrl(); 
								    	  String downloadType = StoreAllAds.get(j).getDownloadType();
								    	  String adtype = "exit";
								    	          	 
								    	          	 AdType_List.add(adtype);
								    	          	 AppName_List.add(exitappname);
								    	          	 DownloadType_List.add(downloadType);
								    	          	 Slno_List.add(exitslno);
								    	          	 Package_List.add(exitpkgname);
								    	          	 AdIcon_List.add(exitimageurl);
								    	          	 Url_List.add(exitgoogleplayurl);
								    	          	 
								    	          	 // As in the changed-config branch, the ad that makes
								    	          	 // the size 10 is already appended when the loop
								    	          	 // stops.
								    	          	 if(AdIcon_List.size()==10){
								    	          		 
								    	          		 break;
								    	          	 }
								    	          	 else{

									    	          		 exitupexist =true;
									    	         
									    	          	 }
							 }
								  }
										  
									  }
				            	
				            	if(startupexist==true && exitupexist==true)  {
									
									 DownloadingImages();
									
								
								 }
								 else if(startupexist==false&&exitupexist==true){
									 
									 DownloadingImages();
									   
								 }
								 else if(startupexist==true&&exitupexist==false){
									 
										
									 DownloadingImages();
									   
								 }
							   
							   }
								 
						 }
					  }
					}
					catch(JSONException e){
						// JSON errors are only logged; rows already written to the tables before
						// the failure are kept.
						e.printStackTrace();
					}
					
				}

				
			}, new Response.ErrorListener() {

				// Network errors are ignored, so this run shows no house ads.
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			
			// Queued on the main ad queue; this sits inside the connection check, so nothing is
			// sent while offline.
			queue.add(jsonObjReq);
			
			}
	        
		}

		/**
		 * Starts the icon download for the current AdIcon_List; the task reads the other parallel
		 * lists when it finishes, so they must not be replaced in between.
		 */
		protected void DownloadingImages() {
		
			new DownloadImagesAsyncTask(AdIcon_List).execute();
			
		}  

		/**
		 * Downloads each ad icon in the background, then on the main thread saves every ad with
		 * its bitmap and builds the startup and exit dialogs from the saved table.
		 */
		class DownloadImagesAsyncTask extends AsyncTask<Void,Void,ArrayList<Bitmap>>{

			/**
			 * Refers to the same list object as the AdIcon_List field, passed in at creation.
			 */
			ArrayList<String> adIcon_List;
			/**
			 * One downloader instance is reused for every icon in this task.
			 */
			downloadImage imageDownlaod = new downloadImage();
			
			public DownloadImagesAsyncTask(ArrayList<String> adIcon_List) {
				this.adIcon_List=adIcon_List;
			}
			
			/**
			 * Runs off the main thread and fetches the icons one at a time in list order, so
			 * result index i matches AdIcon_List index i.
			 */
			@Override
			protected ArrayList<Bitmap> doInBackground(Void... params) {
				
				// Writes to the activity field AdsImages from the background thread and returns
				// that same list.
				AdsImages = new ArrayList<Bitmap>();
				
				for(int i=0;i<adIcon_List.size();i++){
					
					// Whatever downloadingImage returns is added, one entry per URL, which keeps
					// the positions aligned with the other lists.
					Bitmap bmp = imageDownlaod.downloadingImage(adIcon_List.get(i));
					
					AdsImages.add(bmp);
					
				}
				
				return AdsImages;
			}

			/**
			 * Runs on the main thread with one bitmap per icon URL: saves the ads, then rebuilds
			 * the grid data and the dialogs from the saved table.
			 */
			@Override
			protected void onPostExecute(ArrayList<Bitmap> result) {
				super.onPostExecute(result);
				
				
				// Grid data starts empty because it is re-read from the saved table below, which
				// may also still hold exit rows kept from an earlier run.
				exitAdList = new ArrayList<ExitBean>();
				
				GridUrl = new ArrayList<String>();
			    GridSlno = new ArrayList<String>();
			    GridAppName = new ArrayList<String>();
			    GridPackageName = new ArrayList<String>();
			    GridDownloadType  = new ArrayList<String>();
			    
				// Saves ad i using the i-th entry of each parallel list; the lists were always
				// appended together, so index 3 is the same ad in all of them.
				for(int i=0;i<result.size();i++){
					
					String appname = AppName_List.get(i);
					String slno = Slno_List.get(i);
					String googleplayurl = Url_List.get(i);
					String pkgname = Package_List.get(i);
					String Adtype = AdType_List.get(i);
					Bitmap AdIcon = result.get(i);
					String DownloadType = DownloadType_List.get(i);
	            	
					 saved_bean = new SavedAdsBean(appname, googleplayurl, slno, pkgname, Adtype, AdIcon,DownloadType);
		                    	              	
	                     ads_saved.Insert(context, saved_bean);
	                     
				}	
				
				
				// Both the full-screen startup dialog and the exit grid dialog are built here,
				// before it is known whether either will be used.
				d1=new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			    d1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			 
			    d1.setCancelable(false);
			    
			    d1.setContentView(R.layout.startupad);
			    d1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			     ImageView iv = (ImageView) d1.findViewById(R.id.imageView1);
				 // Local close view for d1, separate from the close field used by the cached-path
				 // dialog d.
				 ImageView close = (ImageView) d1.findViewById(R.id.imageView2);
				    
				 //Exit AD
				    	  exitAd = new  Dialog(context);
						    exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						 
						    exitAd.setCancelable(false);
						  
						    exitAd.setContentView(R.layout.exitad);
						    exitAd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

						     GridView grid = (GridView) exitAd.findViewById(R.id.gridView1);
						     Button moreApps = (Button)exitAd.findViewById(R.id.button1);
						     Button exit = (Button) exitAd.findViewById(R.id.button2);
						    TextView view1 = (TextView)exitAd.findViewById(R.id.textView1);
		        	 
		        	 //Retreive from the Saved Table..
		        	 ArrayList<SavedAdsBean> getAds =  ads_saved.GetAllAds(context);
			                                 
			                                 // Unlike the cached path, this loop does not stop at
			                                 // the first startup row, so the last saved startup
			                                 // row sets the startup fields and the dialog choice.
			                                 for(int i=0;i<getAds.size();i++){
			                                	 
			                                	  String AdType = getAds.get(i).getType();
			                                	  
			                                	 if(AdType.equals("startup")){
				                                	          	 startupIcon = getAds.get(i).getAppIcon();
		 	                                						 startupurl =  getAds.get(i).getGoogleplayurl();
		 	                                						 
		 	                                						 startupslno = getAds.get(i).getSlno();
		 	                                						 startupdownloadtype = getAds.get(i).getDownloadType();
		 	                                						 startupapppname = getAds.get(i).getAppname();
			                                	          	 startuppkgname = getAds.get(i).getPackagename();
			                                	          	 
			                                	          	 if(startupIcon.getWidth()==startupIcon.getHeight()){
					                                			 
				                                	          	showStartupAlert = true;
			                                	          	 }
			                                	          	 else{
			                                	          		//Show Dialog
					                                	          startupdialog =true;
 					                                		 }
				                                	      Log.i("test","startup Icon Height and width is " + startupIcon.getWidth() + "  " + startupIcon.getHeight());
			                                	 }
			                                	 
												}
			                                 // Collects every saved exit ad, in table order, into
			                                 // both the Grid lists and exitAdList.
			                                 for(int j=0;j<getAds.size();j++){
			                                	 
			                                	 String AdType = getAds.get(j).getType();
												if(AdType.equals("exit")){
			                                                                        String  packagename = getAds.get(j).getPackagename();
				                                                                    Bitmap  ExitAdIcon = getAds.get(j).getAppIcon();
				                                                                    String url = getAds.get(j).getGoogleplayurl();
				                                                                    String slno = getAds.get(j).getSlno();
				                                                                    String appname = getAds.get(j).getAppname();
				                                                                    String downloadType = getAds.get(j).getDownloadType();
				                                                                    
				                                                                    //Grid 
				                                                                    
				                                                                    GridSlno.add(slno);
						                                                		    GridAppName.add(appname);
						                                                		    GridPackageName.add(packagename);
						                                                		    GridUrl.add(url);
						                                                		    GridDownloadType.add(downloadType);
				                                                                    
						                                                		    exitBean = new ExitBean(ExitAdIcon,slno,packagename,appname,url,downloadType);
							                                						
							                                						 exitAdList.add(exitBean);
							                                						
												}
			                                
			                                 }
			                                	
			                                // exitupdialog is set only if some exit ad exists;
			                                // otherwise back presses keep their normal behavior.
			                                if(exitAdList.size()!=0){
											
									        
											GridAdapter adapter = new GridAdapter(context,R.layout.single_grid,exitAdList);
											
									           grid.setAdapter(adapter);
									           
									           exitupdialog = true;
									           
									           
									           moreApps.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														
														exitAd.hide();
														
													}
										        });
												
												exit.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														
													    exitAd.dismiss();
														
														Intent i = new Intent();
														i.setAction(Intent.ACTION_MAIN);
														i.addCategory(Intent.CATEGORY_HOME);
														context.startActivity(i);
													 finish();	
													}
										        });
												
										    
										     grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										            @SuppressLint("NewApi") public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
										            	
										            	String getDownloadType = GridDownloadType.get(position);
										            	
										            	if(getDownloadType.equals("GOOGLE PLAY")){
										            		
										            		selectedgridslno =  GridSlno.get(position);
										            		selectedgridurl = GridUrl.get(position);
										            		selectedgridurl = selectedgridurl + "&"+"referrer=" + CurrentmPackageName;
										            		//Close The Exit Dialog
										            		  exitAd.dismiss();
										            		//Make Call To API
										            		  CallingGridClicks();
										            		//Open Google Play url
															 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedgridurl));
									         		   		 startActivity(i);
									         		   		 
										            	}
										            	else if(getDownloadType.equals("APK")){
										            		
										            		
															 selectedgridslno =  GridSlno.get(position);
														     selectedgridurl = GridUrl.get(position);
															 selectedgridappname = GridAppName.get(position);
															 selectedgridpkgname = GridPackageName.get(position);
															
															 Uri selectedUri = Uri.parse(selectedgridurl);
															 String receiverpath = selectedUri.getLastPathSegment();
															 
															 Log.i("test", "Receiver Path is " + receiverpath);
															
															  //Close The Exit Dialog
										            		  exitAd.dismiss();
										            		//Make Call To API
										            		  CallingGridClicks();
										            		  //Calling Receiver
										            		  
										            		  Intent i = new Intent(choose.this,DownloadReceiver.class);
							    				          
							    				              i.putExtra("receiver_path",receiverpath);
							    				              i.putExtra("url", selectedgridurl);
							    				              i.putExtra("appname", selectedgridappname);
							    				              i.putExtra("apppkg", selectedgridpkgname);
							    				              
								    				           sendBroadcast(i);
								    				           
										            	}
										            
										            }
												});
										    }
		                                
		                                // With a saved startup row, either the full-screen dialog
		                                // gets its image and handlers, or a square icon shows the
		                                // alert at once.
		                                if(startupIcon!=null){
		          							
		                                	if(startupdialog==true){
											    
											    iv.setImageBitmap(startupIcon);
											    
											   // CallingClicks here resolves to the task's own
											   // method, which dismisses d1 when the report
											   // finishes.
											   iv.setOnTouchListener(new View.OnTouchListener() {
												
												@Override
												public boolean onTouch(View v, MotionEvent event) {
												
													if(startupdownloadtype.equals("GOOGLE PLAY")){
														
														String referrerurl = startupurl + "&"+"referrer=" + CurrentmPackageName;
														
														Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(referrerurl));

											            startActivity(browserIntent);
														
														CallingClicks();
														 
													}
													else if(startupdownloadtype.equals("APK")){
														
														Uri selectedUri = Uri.parse(startupurl);
							    				        String receiverpath = selectedUri.getLastPathSegment();
							    				        
							    				        //Call Update Click (Back End Matter)
							    				        CallingClicks();
							    				       //Calling Receiver from Start Up Presed
							    				            
							    				            Intent i =new Intent(choose.this,DownloadReceiver.class);
							    				             i.putExtra("receiver_path",receiverpath);
							    				             i.putExtra("url",startupurl);
							    				             i.putExtra("appname",startupapppname);
							    				             i.putExtra("apppkg",startuppkgname);
							    				             
							    				             sendBroadcast(i);
														
													}
													return false;
												}

												
											});
											   
											   
											    close.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														
														d1.dismiss();
														
													}
												});
											    
		                                	}
		                              else if (showStartupAlert && startupexist && !isFinishing()){
												
												alert = new AlertDialog.Builder(choose.this)
												.setTitle(startupapppname)
											     .setMessage("Install and Enjoy the Best app which is top Rated")
												    .setPositiveButton("Install", new DialogInterface.OnClickListener() {

														@SuppressLint("NewApi") @Override
														public void onClick(DialogInterface dialog, int which) {
															
															try{
															if(startupdownloadtype.equals("GOOGLE PLAY")){
																
																startupurl = startupurl + "&"+"referrer=" + CurrentmPackageName;
																
																Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startupurl));
																
												                  startActivity(browserIntent);
																
																CallingAlertClicks();
																 
															}
															else if(startupdownloadtype.equals("APK")){
																
																Uri selectedUri = Uri.parse(startupurl);
									    				        String receiverpath = selectedUri.getLastPathSegment();
									    				        
									    				        //Call Alert API 
									    				        CallingAlertClicks();
									    				       
								    				            //on Receiver Of Direct Download
									    				            Intent i =new Intent(choose.this,DownloadReceiver.class);
									    				             i.putExtra("receiver_path",receiverpath);
									    				             i.putExtra("url",startupurl);
									    				             i.putExtra("appname",startupapppname);
									    				             i.putExtra("apppkg",startuppkgname);
									    				             
									    				             sendBroadcast(i);
																
															}
															
															}
															catch(Exception e){
																
																e.printStackTrace();
																
															}
															
															dialog.dismiss();
														}

														// Reports the click with startupslno and dismisses
														// alert when the request completes or fails.
														private void CallingAlertClicks() {
															StringRequest stringRequest = new StringRequest(Method.POST,AdsApi.Api_server_clicks, new Response.Listener<String>() {

													            @Override
													            public void onResponse(String response) {
													            	
													               alert.dismiss();
													            }
													        }, new Response.ErrorListener() {
													            @Override
													            public void onErrorResponse(VolleyError error) {
													                alert.dismiss();
													            }
													        }) {
													            @Override
													            protected Map<String, String> getParams() {
													                Map<String, String> params = new HashMap<String, String>();
													               
													                params.put("slno",startupslno);
													                
													                return params;
													               
													            }
													        };
                                                         clicksQueue.add(stringRequest);
														}
													}).setNegativeButton("Close", new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													}).setIcon(new BitmapDrawable(getResources(),startupIcon)).show();
													
											}
		                                	
		                                }
		                                
		                                // Shows d1 only for a non-square icon chosen in this run;
		                                // otherwise the unused dialog is dismissed.
		                                if(startupdialog==true && startupexist){
						    		       try{
						    		       
						    		       d1.show();
						    		       
						    		       // As with the cached dialog, every key is consumed, and
						    		       // back closes the dialog after a 300 ms pause.
						    		       d1.setOnKeyListener(new Dialog.OnKeyListener() {

										        @Override
										        public boolean onKey(DialogInterface dialog, int keyCode,
										                KeyEvent event) {
										            if (keyCode == KeyEvent.KEYCODE_BACK) {
										            	
										            	 try {
															Thread.sleep(300);
															d1.dismiss();
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
										            }
										            return true;

										        }
										    });
						    		       
						    		       
						    		       // The dialog is non-cancelable, so this listener runs
						    		       // only if cancel is called on it directly.
						    		       d1.setOnCancelListener(new Dialog.OnCancelListener() {
										        @Override
										        public void onCancel(DialogInterface dialog) {
										           
										            d1.dismiss();
										        }
										    });
									    		   
						    		       }
						    		       catch(Exception e){
						    		    	   
						    		    	   e.printStackTrace();
						    		       }
		                                }
		                                else{
		                                	
		                                	d1.dismiss();
		                                }
		               
	}
		  /**
		   * Task-level click report used by the exit grid built in onPostExecute: posts
		   * selectedgridslno and dismisses exitAd on either outcome.
		   */
		  protected void CallingGridClicks() {
			
			StringRequest stringRequest = new StringRequest(Method.POST,AdsApi.Api_server_clicks, new Response.Listener<String>() {

	            @Override
	            public void onResponse(String response) {
                   
	               exitAd.dismiss();
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                exitAd.dismiss();
	            }
	        }) {
	            @Override
	            protected Map<String, String> getParams() {
	                Map<String, String> params = new HashMap<String, String>();
	                
	                params.put("slno",selectedgridslno);
	                
	                return params;
	               
	            }
	        };

            clicksQueue.add(stringRequest);
 }

/**
 * Task-level click report for the startup dialog d1: posts startupslno to the clicks endpoint and
 * dismisses d1 on success or error.
 */
protected void CallingClicks() {
	StringRequest stringRequest = new StringRequest(Method.POST,AdsApi.Api_server_clicks, new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
        	
        	d1.dismiss();
            
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            
            d1.dismiss();
        }
    }) {
	
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
           
            params.put("slno",startupslno);
         
            return params;
           
        }
    };

    clicksQueue.add(stringRequest);
	}}
		
       
	/**
	 * Forwards resume to the StartAppAd created in onCreate, which always runs before onResume.
	 */
	@Override
	public void onResume() {
		    super.onResume();
		    startAppAd.onResume();
		}

	@Override
		public void onPause() {
		    super.onPause();
		    startAppAd.onPause();
		   
		}

	/**
	 * Stops the dispatchers of both Volley queues before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		queue.stop();
		clicksQueue.stop();
		super.onDestroy();
	}
	    
	 /**
	  * When an exit grid was built, back shows it instead of leaving; since the grid cannot be
	  * cancelled, its Exit button is then the way out.
	  */
	 @Override
	    public void onBackPressed() {
	    	
	    	if(exitupdialog==true){
	    		
	    		try{
	    			
	    			exitAd.show();
	    			}
	    		catch(Exception e){
	    			
	    			e.printStackTrace();
	    		}
	    	}
	    	else{
	    		super.onBackPressed();
	    	}
	    	
	    }
}
