/*
 * A background task that downloads a receipt image from the URL stored under qualifier 500 and
 * shows it in a Receipt view. onPreExecute sets boolean qualifier 2 to true and spoils the shared
 * freshness. doInBackground then fetches and decodes the image. onPostExecute either installs the
 * bitmap or reacts to the failure, then sets qualifier 2 back to false. The Freshness object is
 * static, so isFresh() reflects the latest fetch by any instance.
 */
package com.obtatra.punchcard.x.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class ReceiptFetcherAsyncTask extends XAsyncTask {
		
		/**
		 * Expiry passed to freshen() once a fetched image has been shown.
		 */
		private static final long EXPIRES = 15000;
		private static final Freshness freshness = new Freshness();
		
		static boolean isFresh() {			
			return freshness.isFresh();
		}
		
		final private Receipt receipt;
		/**
		 * Built with the task and thrown from fetch() on OutOfMemoryError, turning the Error into
		 * an Exception that doInBackground can catch and return.
		 */
		private final Exception outOfMemoryException = new Exception( "OUT OF MEMORY TRYING TO FETCH RECRIPT");
		/**
		 * Written by fetch() in the background, then read and cleared in onPostExecute.
		 */
		private Bitmap bitmap;
		ReceiptFetcherAsyncTask( final Receipt receipt ) {
			this.receipt = receipt;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Controller.instance.requestBOOL( 2, true );
			// Spoiled before the download starts, so isFresh() is false while a fetch is in
			// flight.
			freshness.spoil();
		}
		
		
		@Override
		protected Exception doInBackground( final Void ... params ) { // ASYNC THREAD
			super.doInBackground( params );
			Exception x = null;
			
			try {
				String url = Controller.querySTRING( 500 );
				this.fetch( url );
				// freshen() here marks the download as done; onPostExecute freshens again with
				// EXPIRES once the image is on screen.
				freshness.freshen();
			}
			
			catch ( Exception e ) {
				// Errors are returned rather than thrown, so onPostExecute chooses the reaction.
				x = e;
				freshness.spoil();
			}
			
			return x;
		}
		
		
		
		@Override
		protected void onPostExecute( Exception result ) {
			super.onPostExecute( result );
			
			// An invalid token sets int qualifier 3 to 3. Any other error is only logged. A null
			// result means success.
			if ( result instanceof InvalidTokenException ) {
				Controller.instance.requestINT( 3, 3 );
			}
			
			else if ( result != null ) {
				DBG.m( result );
			}
			
			else {
				this.receipt.setImageBitmap( this.bitmap );
				freshness.freshen(EXPIRES);
			}
				
			// The bitmap reference is dropped after hand-off, and qualifier 2 returns to false on
			// every outcome.
			bitmap = null;
			Controller.instance.requestBOOL( 2, false );
		}



		private void fetch( final String url ) throws Exception {
			
			InputStream inputStream = null;
			
			try {
				
				final URL imageUrl = new URL( url );
				inputStream = imageUrl.openStream();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream( inputStream, null, options );
			}
			
			catch ( java.lang.OutOfMemoryError ex ) {
				this.bitmap = null;
				System.gc();
				throw  outOfMemoryException;
			}
			
			finally {
				
				// A failure to close is swallowed so it never replaces the decode result or an
				// exception already in flight.
				if ( inputStream != null ) {
					
					try {
						inputStream.close();
					}
					
					catch ( final IOException e ) {
					}
				}
			}
			
		}
		
		
	}
