/*
 * Base for map activities that take part in the Controller property system. On resume it writes
 * its own class name into STRING property 1 if that property names another class, then registers
 * as a Controller receiver and hands itself to EventHandler. On pause it undoes those two steps in
 * reverse order. screen() works the other way: when property 1 names a different class, it starts
 * that activity with clear-top and new-task flags and can finish the current one.
 */
package com.obtatra.punchcard.x.screen;

import android.content.Intent;
import android.os.Bundle;

import com.obtatra.punchcard.x.EventHandler;
import com.google.android.maps.MapActivity;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public abstract class MapScreen extends MapActivity implements Receiver {
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBG.m(this.getClass().getSimpleName() + ".onCreate");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DBG.m(this.getClass().getSimpleName() + ".onResume");
		this.emplore();
		Controller.instance.register(this);
		EventHandler.instance.setActivity(this);
	}

	/**
	 * The default ignores every property; subclasses override it to react.
	 */
	@Override
	public void modified(int property) {
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EventHandler.instance.setActivity(null);
		Controller.instance.unregister(this);
		DBG.m(this.getClass().getSimpleName() + ".onPause");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBG.m(this.getClass().getSimpleName() + ".onDestroy");
	}

	void screen(final boolean finish) {
		try {
			String screenclassname = Controller.querySTRING(1);
			String myclassname = this.getClass().getName();
			// Equal names mean this screen is already current, so nothing starts. A null property
			// 1 also differs from the name, and then Class.forName throws a NullPointerException,
			// which the catch logs.
			if (!myclassname.equals(screenclassname)) {
				DBG.m("SCREEN " + myclassname + " -> "
						+ screenclassname);
				Class<com.obtatra.punchcard.x.screen.Screen> screenClass = (Class<Screen>) Class
						.forName(screenclassname);
				 Intent intent = new Intent(this, screenClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				if (finish) {
					this.finish();
				}
			}
		} catch (Exception xx) {
			DBG.m(xx);
		}
	}

	private void emplore() {
		try {
			String screenclassname = Controller.querySTRING(1);
			String myclassname = this.getClass().getName();
			if (!myclassname.equals(screenclassname)) {
				Controller.instance.requestSTRING(1, myclassname);
			}
		} catch (Exception xx) {
			DBG.m(xx);
		}
	}

}
