package com.obtatra.punchcard.x;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatra.punchcard.R;

public class TwitterAuthentication extends Activity
{
	@Override
    public void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xtwitter);
        
        final Intent intent = getIntent();
        // getExtras returns null when the intent has no extras, so launching without them throws
        // here.
        String url = (String)intent.getExtras().get("URL");
        
        WebView webview = (WebView)findViewById(R.id.webview);
        
        WebViewClient webviewclient = new WebViewClient()
        {
        	@Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) 
        	{
        		boolean overriding = false;
        		
        		if (url.contains("callback:///")) 
            	{
        			// getQueryParameter returns null when the parameter is absent, so the result
        			// can carry a null verifier.
        			String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                	// The incoming intent is reused as the result, so the caller also gets back
                	// its own "URL" extra.
                	intent.putExtra("oauth_verifier", verifier);
                    setResult(RESULT_OK, intent);
                    finish();
                    
                    overriding = true;
            	}
        		
        		return overriding;
            }
    	};
    	
        webview.setWebViewClient(webviewclient);
        webview.loadUrl(url);
    }	
}
