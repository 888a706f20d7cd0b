/*
 * Title bar view that switches between a logo and a text title depending on which screen the
 * Controller reports. On attach it registers as a Receiver and reads property 1, the current
 * screen's class name, then picks a string resource, a Controller string or the logo for that
 * screen. Every change notification from the Controller runs this choice again. Exceptions in
 * lookups and updates are caught and passed to DBG.m, leaving the previous title in place.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.screen.Home;
import com.obtatra.punchcard.x.screen.Login;
import com.obtatra.punchcard.x.screen.MapItMap;
import com.obtatra.punchcard.x.screen.PostFacebook;
import com.obtatra.punchcard.x.screen.PostTwitter;
import com.obtatra.punchcard.x.screen.Settings;
import com.obtatra.punchcard.x.screen.SpinToWin;
import com.obtatra.punchcard.x.screen.Welcome;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class Title extends FrameLayout implements Receiver
{
	public Title(Context context)
	{
		super(context);
	}
	
	public Title(Context context, AttributeSet attributes)
	{
		super(context, attributes);
	}
	
	public Title(Context context, AttributeSet attributes, int defStyle)
	{
		super(context, attributes, defStyle);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		try {
			// Child views are found only after inflation; if either is missing, later title()
			// calls throw and the exception is caught there.
			xtitlelogo = (ImageView) findViewById(R.id.xtitlelogo);
			xtitletext = (TextView) findViewById(R.id.xtitletext);
		}
		catch (Exception x) {
			DBG.m(x);
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registered before the first screen() call, so changes after attach also reach modified.
		Controller.instance.register(this);
		screen();
	}
	
	@Override
	public void modified(int property)
	{
		// Any property change, not just the screen, runs the choice again, since several branches
		// read other properties.
		screen();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Unregistering stops callbacks into a detached view.
		Controller.instance.unregister(this);
	}
	
	private void screen()
	{
		try {
			// Property 1 holds a fully qualified screen class name, compared against getName() of
			// each screen class; null or unknown names fall through to the logo.
			String screenclassname = Controller.querySTRING(1);
			if (com.obtatra.punchcard.x.screen.Splash.class.getName().equals(screenclassname))
				title(null);
			else if (Welcome.class.getName().equals(screenclassname))
				title(R.string.xwelcome);
			else if (com.obtatra.punchcard.x.screen.Tutorial.class.getName().equals(screenclassname))
				title(null);
			else if (com.obtatra.punchcard.x.screen.TermsOfService.class.getName().equals(screenclassname))
				title(null);
			else if (Settings.class.getName().equals(screenclassname))
				title(R.string.xsettings);
			else if (Login.class.getName().equals(screenclassname))
				title(R.string.xlogin);
			else if (com.obtatra.punchcard.x.screen.Offer.class.getName().equals(screenclassname))
				offer();
			else if (Home.class.getName().equals(screenclassname))
				homescreen();
			else if (MapItMap.class.getName().equals(screenclassname))
				mapitmap();
			else if (SpinToWin.class.getName().equals(screenclassname))
				spintowinscreen();
			else if (PostFacebook.class.getName().equals(screenclassname))
				postfacebook();
			else if (PostTwitter.class.getName().equals(screenclassname))
				posttwitter();
			else if (com.obtatra.punchcard.x.screen.Receipt.class.getName().equals(screenclassname))
				title(R.string.xreceiptheader);
			else
				title(null);
		}
		catch (Exception x) {
			DBG.m(x);
		}
	}
	
	private void homescreen()
	{
		// Property 300 selects the home content: 0 and 1 show the logo, 2 defers to offers(), and
		// any other value leaves the title unchanged.
		int content = Controller.queryINT(300);
		switch (content) {
			case 0:
				title(null);
				break;
			case 1:
				title(null);
				break;
			case 2:
				offers();
				break;
		}
	}
	
	private void mapitmap()
	{
		// Property 25 is used as the text; a null name shows the logo.
		String businessname = Controller.querySTRING(25);
		title(businessname);
	}
	
	private void spintowinscreen()
	{
		title(null);
	}
	
	private void postfacebook()
	{
		title(getResources().getString(R.string.xfacebookshareonfacebook));
	}
	
	private void posttwitter()
	{
		title(getResources().getString(R.string.xtwittershareontwitter));
	}
	
	private void punchcards()
	{
		// Property 400: 0 or 1 shows the punch-card title, 2 or 3 the nearby-search title, and
		// anything else the logo.
		int value = Controller.queryINT(400);
		switch (value) {
			case 0:
			case 1:
				title(getResources().getString(R.string.xtitlemypunchcards));
				break;
			case 2:
			case 3:
				title(getResources().getString(R.string.xtitlesearchnearbycards));
				break;
			case 4:
			case 5:
				title(null);
				break;
			default:
				title(null);
				break;
		}
	}
	
	private void offer()
	{
		// Property 77: 1 gives the message header, 3 the prize header, and every other value the
		// generic offer header.
		int type = Controller.queryINT(77);
		switch (type) {
			case 1:
				title(getResources().getString(R.string.xoffermessageheader));
				break;
			case 3:
				title(getResources().getString(R.string.xofferprizeheader));
				break;
			default:
				title(getResources().getString(R.string.xofferheader));
				break;
		}
	}
	
    private void offers()
    {
    	// Property 900: 0 or 1 shows the rewards title, 2 or 3 the prize gallery, and anything
    	// else the logo.
    	int value = Controller.queryINT(900);
		switch (value) {
			case 0:
			case 1:
				title(getResources().getString(R.string.xtitlemyrewards));
				break;
			case 2:
			case 3:
				title(getResources().getString(R.string.xtitleprizegallery));
				break;
			default:
				title(null);
				break;
		}
     }
	
	private void title(int id)
	{
		try {
			// An unknown resource id throws inside getString; the exception is caught and the old
			// title stays.
			title(getResources().getString(id));
		}
		catch (Exception x) {
			DBG.m(x);
		}
	}
	
	// A null text shows the logo instead of the title text
	private void title(String text)
	{		
		try {
			if (text == null) {
				xtitlelogo.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps both views' space, so the bar's layout does not
				// shift between logo and text.
				xtitletext.setVisibility(View.INVISIBLE);
			}
			else {
				xtitlelogo.setVisibility(View.INVISIBLE);
				xtitletext.setVisibility(View.VISIBLE);
				xtitletext.setText(text);
			}
		}
		catch (Exception x) {
			DBG.m(x);
		}
	}
	
	/**
	 * Assigned in onFinishInflate; null until then.
	 */
	private ImageView xtitlelogo;
	private TextView xtitletext;
}
