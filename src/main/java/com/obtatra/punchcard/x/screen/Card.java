/*
 * Loads the card for one location. The id comes from the locationid extra when extras exist,
 * otherwise from whatever Controller string 73 already holds. Slot 73 is cleared right after
 * reading; when an id was found, string 21 is cleared and CardAsyncTask is started on the UI
 * thread. Constant 76 finishes the screen, and onResume finishes it when boolean 2620 is true,
 * resetting that flag first.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;

public class Card extends ShareScreen
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) Controller.instance.requestSTRING(73, bundle.getString("locationid"));
		
		final String cardshowcardlocationid = Controller.querySTRING(73);
		
		Controller.instance.requestSTRING(73, null);
		
		if (cardshowcardlocationid != null)
		{
			Runnable runnable =
			new Runnable() {
				public void run() {
					Controller.instance.requestSTRING(21, null);
					CardAsyncTask cardasynctask = new CardAsyncTask(cardshowcardlocationid);
					cardasynctask.execute();
				}
			};
			
			runOnUiThread(runnable);
		}
		
    	setContentView(R.layout.xcard);
    }
	
	@Override
	public void modified(int constant)
	{
		super.modified(constant);
		
		switch (constant)
		{
		case 1:
			screen(false);
			break;
									
		case 76:
			finish();
			break;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (Controller.queryBOOL(2620) == true)
		{
			Controller.instance.requestBOOL(2620, false);
											
			finish();
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
