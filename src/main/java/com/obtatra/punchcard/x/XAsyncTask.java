/*
 * Base for background tasks that keeps every started task in one shared static set, so callers can
 * ask whether a task of a given class is running and cancel one task or all tasks of a class. A
 * task joins the set in onPreExecute and leaves it in onCancelled or onPostExecute, so subclasses
 * that override these must call super.
 */
package com.obtatra.punchcard.x;

import android.os.AsyncTask;

import jargon.x.android.DBG;

import java.util.HashSet;
import java.util.Set;

public abstract class XAsyncTask extends AsyncTask<Void,Void,Exception> {

	/** All of the currently running tasks. */
	private static Set<XAsyncTask> running = new HashSet<XAsyncTask>();

	/**
	 * Matches the exact runtime class only, so a running subclass instance does not count for its
	 * parent class.
	 */
	public static boolean preoccupied(final Class _class) {
		boolean running = false;
		try {
			if (!XAsyncTask.running.isEmpty()) {
				for (XAsyncTask xat:XAsyncTask.running) {
					if (xat.getClass().equals(_class)) {
						running = true;
						break;
					}
				}
			}
		} catch (Exception x) {
			DBG.m(x);
		}
		return running;
	}
	
	public static void cancel(final XAsyncTask _task) {
		try {
			if (!XAsyncTask.running.isEmpty()) {
				for (XAsyncTask xat:XAsyncTask.running) {
					if (xat!=null) {
						// Compared by identity, so only that very instance is cancelled, never an
						// equal-looking one.
						if (xat==_task) {
							xat.cancel(true);
						}
					}
				}
			}
		} catch (Exception x) {
			DBG.m(x);
		}
	}

	public static void cancelAll(final Class _class) {
		try {
			if (!XAsyncTask.running.isEmpty()) {
				for (XAsyncTask xat:XAsyncTask.running) {
					if (xat.getClass().equals(_class)) {
						xat.cancel(true);
					}
				}
			}
		} catch (Exception x) {
			DBG.m(x);
		}
	}
	
	/**
	 * Taken from the runtime subclass name; an XRegisterDeviceTask gets "<X>XRegisterDeviceTask".
	 */
	public final String name = "<X>"+getClass().getSimpleName();
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			XAsyncTask.running.add(this);
		} catch (Exception x) {
			DBG.m(x);
		}
	}
	
	@Override
	protected Exception doInBackground(Void... _voids) {
		// Names the worker thread after the task; subclasses reach this through super and ignore
		// the null it returns.
		Thread.currentThread().setName(name);
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			XAsyncTask.running.remove(this);
		} catch (Exception x) {
			DBG.m(x);
		}
	}

	@Override
	protected void onPostExecute(Exception _getexception) {
		super.onPostExecute(_getexception);
		try {
			XAsyncTask.running.remove(this);
		} catch (Exception x) {
			DBG.m(x);
		}
	}

}
