/*
 * Shows the tutorial layout and, when Controller reports a change, marks which of five breadcrumb
 * images is current. Property 1 hands off to screen(true) from Screen, and property 1300 re-reads
 * the current position and redraws the crumbs.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;
import android.widget.ImageView;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Tutorial extends Screen {

	// ---------------------------------------------------------------------------------------------
	// LIFECYCLE
	// ---------------------------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
     	setContentView(R.layout.xtutorial);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	// ---------------------------------------------------------------------------------------------
	// MODIFICATION
	// ---------------------------------------------------------------------------------------------
	
	@Override
	public void modified(int property) {
		// Only properties 1 and 1300 are handled; every other notification is ignored.
		switch(property) {
		case 1 :
			this.screen(true);
			break;
		case 1300 :
			this.tutorial();
			break;
		default :
			break;
		}
	}
	
	/**
	 * Redraws all five crumbs from the position stored under property 1300, so repeated calls
	 * leave no state behind.
	 */
	private void tutorial() {
		try {
			ImageView xtutorialcrumb0 = (ImageView)this.findViewById(R.id.xtutorialcrumb0);
			ImageView xtutorialcrumb1 = (ImageView)this.findViewById(R.id.xtutorialcrumb1);
			ImageView xtutorialcrumb2 = (ImageView)this.findViewById(R.id.xtutorialcrumb2);
			ImageView xtutorialcrumb3 = (ImageView)this.findViewById(R.id.xtutorialcrumb3);
			ImageView xtutorialcrumb4 = (ImageView)this.findViewById(R.id.xtutorialcrumb4);
			// Every crumb is set to off first so that only the crumb for the current position ends
			// up on. For example, moving from position 1 to 3 turns crumb1 off here and crumb3 on
			// below.
			xtutorialcrumb0.setImageResource(R.drawable.xcrumboff);
			xtutorialcrumb1.setImageResource(R.drawable.xcrumboff);
			xtutorialcrumb2.setImageResource(R.drawable.xcrumboff);
			xtutorialcrumb3.setImageResource(R.drawable.xcrumboff);
			xtutorialcrumb4.setImageResource(R.drawable.xcrumboff);
			int tutorialposition = Controller.queryINT(1300);
			switch(tutorialposition) {
			case 0 :
				xtutorialcrumb0.setImageResource(R.drawable.xcrumbon);
				break;
			case 1 :
				xtutorialcrumb1.setImageResource(R.drawable.xcrumbon);
				break;
			case 2 :
				xtutorialcrumb2.setImageResource(R.drawable.xcrumbon);
				break;
			case 3 :
				xtutorialcrumb3.setImageResource(R.drawable.xcrumbon);
				break;
			case 4 :
				xtutorialcrumb4.setImageResource(R.drawable.xcrumbon);
				break;
			// Positions outside 0 to 4, such as -1 or 5, leave all five crumbs off.
			default :
				break;
		}	
		} catch(Exception x) {
			DBG.m(x);
		}
	}
	
}
