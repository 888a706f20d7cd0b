/*
 * Shows a full-screen translucent overlay with a WebView that loads an advertisement URL taken
 * from the launching intent. onCreate reads the intent extras and the activity meta-data, then
 * builds a centred WebView over a centred column holding an optional message and a progress view.
 * onResume loads the URL only once, and starts touch tracking and the dismiss timer. The page
 * callbacks pause and resume touch tracking, so a tap on the backdrop after the timer expires
 * closes the activity. Bridge links with host v1 can close it, optionally showing a toast first.
 */
package com.pelreto.obtatra.android.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Advertisement Activity
 * 
 * Renders Obtatra advertisements inside your application.
 */
public class ADActivity extends Activity implements AdPageListener {

	private RelativeLayout rootLayout;
	private WebView webView;
	private ProgressBar progressBar;
	
	/**
	 * Filled from intent extras in onCreate; loaded makes onResume load url only the first time.
	 */
	private String message;
	private String url;
	private int width;
	private int height;
	private boolean loaded;
	
	/**
	 * reset() is called when the URL loads, and onTouchEvent closes on a tap only once isExpired()
	 * reports true.
	 */
	private final ExpiryTimer dismissTimer = new ExpiryTimer(3000L);
	/**
	 * Receives press, move and release positions from onTouchEvent; isTap() decides whether a
	 * release counts as a tap.
	 */
	private final TouchTracker touchTracker = new TouchTracker(5.0F);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageStarted() {
		// Touch tracking started in onResume stops once the page begins loading, until it finishes.
		touchTracker.stop();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageErrored() {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageFinished() {
		// Resumes the tracking that onPageStarted stopped.
		touchTracker.start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBridgeAction(String actionUrl) {
		// Example: for host v1, path /close-msg and query Thanks, the path becomes close-msg after
		// slashes turn to spaces and trimming, so a toast shows Thanks and the activity finishes.
		// A path such as /a/b becomes "a b" and matches neither action. A wrong host, or any other
		// exception, is only logged and the activity stays open.
		try {
			Uri uri = Uri.parse(actionUrl);
			String host = uri.getHost();
			String path = uri.getPath().replace('/', ' ').trim();
			String query = uri.getQuery();
			if (!"v1".equalsIgnoreCase(host)) {
				throw new Exception("UNSUPPORTED HOST: " + host);
			}
			if ("close".equals(path)) {
				this.finish();
			} else if ("close-msg".equals(path)) {
				new ToastFloater(this, query).show();
				this.finish();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DBG", "AdActivity.onCreate");
        
		// Missing string extras read as null and missing ints as 0; a null message falls back to
		// the meta-data message resource below.
		message = getIntent().getExtras().getString("message");
		url = getIntent().getExtras().getString("url");
		width = getIntent().getExtras().getInt("width");
		height = getIntent().getExtras().getInt("height");
		loaded = false;
		
		try {
            Bundle metaData = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA).metaData;
            // An activity declared without meta-data has none; it reads as empty.
            if (metaData == null) {
                metaData = new Bundle();
            }
            
            // Example: no progress key or "spinner" gives true; "bar" gives false here.
            boolean spinner = !metaData.containsKey("progress")
                    || "spinner".equals(metaData
                            .getString("progress"));
            // Example: "bar" stays false, while any other value such as "line" turns true, so only
            // "bar" selects the horizontal bar.
            spinner = spinner
                    || !"bar".equals(metaData.getString("progress"));
            
            // The message meta-data is a string resource id; 0 means none.
            int id = metaData.containsKey("message") ? metaData
                    .getInt("message") : 0;
            
    		rootLayout = new RelativeLayout(this);
    		// 0xCC alpha gives a mostly opaque black backdrop behind the centred page.
    		rootLayout.setBackgroundColor(0xCC000000);
    		setContentView(rootLayout);
    		
    		// The cast holds because setContentView puts rootLayout inside the window's
    		// FrameLayout content parent.
    		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
    		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
    		layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
    		rootLayout.setLayoutParams(layoutParams);
    		
    		// A transparent WebView lets the backdrop show around the page; a failed background
    		// reset is logged without stopping the setup.
    		webView = new WebView(this);
    		webView.setBackgroundColor(Color.TRANSPARENT);
    		try
    		{
    			webView.setBackgroundDrawable(null);
    			webView.setBackgroundResource(0);
    		} catch (Exception e)
    		{
    			ErrorLogger.log(e);
    		}
    		webView.setScrollbarFadingEnabled(false);
    		webView.setHorizontalScrollBarEnabled(false);
    		webView.setVerticalScrollBarEnabled(false);
    		rootLayout.addView(webView);
    		
    		// The cast holds because the WebView was just added to a RelativeLayout.
    		RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
    		webViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		webViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		webView.setLayoutParams(webViewParams);
    		
    		LinearLayout linearLayout = new LinearLayout(this);
    		linearLayout.setOrientation(LinearLayout.VERTICAL);
    		// Added after the WebView, so it is drawn on top of it in the same centred position.
    		rootLayout.addView(linearLayout);
    		
    		RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
    		linearLayoutParams.leftMargin = 15;
    		linearLayoutParams.rightMargin = 15;
    		linearLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
    		linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		// These params are changed in place; the requestLayout call below makes the layout
    		// pass use them.
    		linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		
    		TextView messageView = new TextView(this);
    		// Text from the intent wins over the meta-data resource; with neither, the TextView is
    		// never added.
    		if (message != null) 
    		{
	            messageView.setText(message);
	            linearLayout.addView(messageView);
    		} else if (id != 0) 
    		{
	            messageView.setText(id);
	            linearLayout.addView(messageView);
    		}
    		// The progress view is determinate and scaled from 0 to 100.
    		progressBar = spinner ? new ProgressBar(this) : new ProgressBar(this,
                            null, android.R.attr.progressBarStyleHorizontal);
    		progressBar.setIndeterminate(false);
    		progressBar.setMax(100);
    		linearLayout.addView(progressBar);
    		
    		LinearLayout.LayoutParams progressBarParams = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
		    // The spinner keeps its own width; the bar stretches across the column inside the
		    // 15-pixel margins.
		    if (!spinner) 
		    {
		    	progressBarParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		    }
		    progressBar.setLayoutParams(progressBarParams);
		    
		    rootLayout.requestLayout();
    		
    		WebSettingsPolicy.getInstance().configure(webView);
    		// AdWebViewClient gets this activity as its AdPageListener, which is how the page and
    		// bridge callbacks above are reached.
    		webView.setWebViewClient(new AdWebViewClient(linearLayout, this));
    		webView.setWebChromeClient(new ProgressChromeClient(progressBar));
		}
		catch(Exception ee)
		{
	    	// A failure here leaves whatever views were already added; if it came before the
	    	// WebView was created, webView stays null, which onPause and onResume check.
	    	ErrorLogger.log(ee);
		}
	}
	
	/*
	 * Builds the ad view hierarchy from the activity meta-data.
	 */
	private void setupViews() {
		// Repeats the onCreate view setup; it reads the message field, so the extras must already
		// be loaded.
		try {
            Bundle metaData = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                metaData = new Bundle();
            }
            
            boolean spinner = !metaData.containsKey("progress")
                    || "spinner".equals(metaData
                            .getString("progress"));
            spinner = spinner
                    || !"bar".equals(metaData.getString("progress"));
            
            int id = metaData.containsKey("message") ? metaData
                    .getInt("message") : 0;
            
    		rootLayout = new RelativeLayout(this);
    		rootLayout.setBackgroundColor(0xCC000000);
    		setContentView(rootLayout);
    		
    		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
    		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
    		layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
    		rootLayout.setLayoutParams(layoutParams);
    		
    		webView = new WebView(this);
    		webView.setBackgroundColor(Color.TRANSPARENT);
    		try
    		{
    			webView.setBackgroundDrawable(null);
    			webView.setBackgroundResource(0);
    		} catch (Exception e)
    		{
    			ErrorLogger.log(e);
    		}
    		webView.setScrollbarFadingEnabled(false);
    		webView.setHorizontalScrollBarEnabled(false);
    		webView.setVerticalScrollBarEnabled(false);
    		rootLayout.addView(webView);
    		
    		RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
    		webViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		webViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		webView.setLayoutParams(webViewParams);
    		
    		LinearLayout linearLayout = new LinearLayout(this);
    		linearLayout.setOrientation(LinearLayout.VERTICAL);
    		rootLayout.addView(linearLayout);
    		
    		RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
    		linearLayoutParams.leftMargin = 15;
    		linearLayoutParams.rightMargin = 15;
    		linearLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
    		linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		
    		TextView messageView = new TextView(this);
    		if (message != null) 
    		{
	            messageView.setText(message);
	            linearLayout.addView(messageView);
    		} else if (id != 0) 
    		{
	            messageView.setText(id);
	            linearLayout.addView(messageView);
    		}
    		progressBar = spinner ? new ProgressBar(this) : new ProgressBar(this,
                            null, android.R.attr.progressBarStyleHorizontal);
    		progressBar.setIndeterminate(false);
    		progressBar.setMax(100);
    		linearLayout.addView(progressBar);
    		
    		LinearLayout.LayoutParams progressBarParams = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
		    if (!spinner) 
		    {
		    	progressBarParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		    }
		    progressBar.setLayoutParams(progressBarParams);
		    
		    rootLayout.requestLayout();
    		
    		WebSettingsPolicy.getInstance().configure(webView);
    		webView.setWebViewClient(new AdWebViewClient(linearLayout, this));
    		webView.setWebChromeClient(new ProgressChromeClient(progressBar));
		}
		catch(Exception ee)
		{
	    	ErrorLogger.log(ee);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("DBG", "AdActivity.onDestroy");
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Clear Cache on pause
		if(webView != null)
		{
			// Runs on every pause; the page is not reloaded on return because loaded is already
			// true.
			webView.clearCache(true);
			webView.clearHistory();
		}
		Log.d("DBG", "AdActivity.onPause");
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// loaded is set even when webView is null, so later resumes never try to load again.
		if(!loaded) {
			if(webView != null) {
				webView.clearCache(true);
				webView.loadUrl(url);
				touchTracker.start();
				dismissTimer.reset();
			}
			loaded = true;
		}
		Log.d("DBG", "AdActivity.onResume");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
    	// Masking drops the pointer-index bits; secondary-pointer actions and ACTION_CANCEL match
    	// no case and leave the tracker as it is.
    	switch(event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		touchTracker.press(x, y);
    		break;
    	case MotionEvent.ACTION_MOVE:
    		touchTracker.move(x, y);
    		break;
    	case MotionEvent.ACTION_UP:
    		// release() runs whether or not the activity finishes.
    		if(touchTracker.isTap() && dismissTimer.isExpired()) {
    			finish();
    		}
    		touchTracker.release();
    		break;
    	}
    	// The return value is always the default handling from the superclass.
    	return super.onTouchEvent(event);
	}
	
	/**
	 * Same dispatch as onTouchEvent, but it neither calls the superclass nor returns a result.
	 */
	private void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
    	switch(event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		touchTracker.press(x, y);
    		break;
    	case MotionEvent.ACTION_MOVE:
    		touchTracker.move(x, y);
    		break;
    	case MotionEvent.ACTION_UP:
    		if(touchTracker.isTap() && dismissTimer.isExpired()) {
    			finish();
    		}
    		touchTracker.release();
    		break;
    	}
	}
	
    /**
     * Same parsing and actions as onBridgeAction.
     */
    private void handleBridgeUrl(String bridgeUrl) {
    	try {
			Uri uri = Uri.parse(bridgeUrl);
			String host = uri.getHost();
			String path = uri.getPath().replace('/', ' ').trim();
			String query = uri.getQuery();
			if (!"v1".equalsIgnoreCase(host)) {
				throw new Exception("UNSUPPORTED HOST: " + host);
			}
			if ("close".equals(path)) {
				this.finish();
			} else if ("close-msg".equals(path)) {
				new ToastFloater(this, query).show();
				this.finish();
			}
    	} catch (Exception e) {
			ErrorLogger.log(e);
		}
    }
	
	private static void doNothing() {
	}
    
}
