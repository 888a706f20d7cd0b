/*
 * An abstract WebView paired with a cover view supplied by subclasses. It has JavaScript on and
 * has zoom, scroll bars, geolocation, database and app cache off. show() makes the cover visible
 * immediately, either running on the UI thread or posting to it. hide() waits 250 ms and then
 * fades the cover out over 500 ms. The cover is looked up through getCover() on each attach. A
 * RevealingBridgedWebViewClient that holds this view is installed at construction.
 */
package com.obtatra.punchcard.x.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jargon.x.android.DBG;
import jargon.x.android.Util;

public abstract class RevealingBridgedWebView extends WebView implements Revealer {
	
	public RevealingBridgedWebView( final Context context )
	{
		super( context );		
		// Every constructor ends in initialize(), so the settings apply however the view is
		// created.
		this.initialize();
	}
	
	
	public RevealingBridgedWebView( final Context context, final AttributeSet attrs )
	{
		super( context, attrs );		
		this.initialize();
	}
	
	
	public RevealingBridgedWebView( final Context context, final AttributeSet attrs,
			final int defaultStyle ) {
		super( context, attrs, defaultStyle );		
		this.initialize();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Set after inflation, so it overrides any background given in layout attributes.
		this.setBackgroundColor( Color.TRANSPARENT );
	}
	
	/**
	 * Null until attached; show() and hide() check for null, so calls before attach, or with no
	 * cover, do nothing.
	 */
	private View cover;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// getCover() is called again on every attach, so a reattached view picks up the current
		// cover.
		this.cover = this.getCover();
	}
	
	
	/** The view that show() makes visible and hide() fades out. */
	public abstract View getCover();
	
	
	
	@Override
	public void show() {
		
		final Runnable action = new Runnable() {
			@Override
			public void run() {
				
				if ( cover != null ) {
					cover.setVisibility( VISIBLE );
				}
				
			}
		};
		
		// Visibility is changed only on the UI thread: directly if already there, otherwise via
		// post.
		if ( Util.isUIThread() ) {
			action.run();
		}
		
		else {
			this.post( action );
		}
		
	}
	
	
	@Override
	public void hide() {
		
		final Runnable action = new Runnable() {
			@Override
			public void run() {
	
				if ( cover != null ) {
					fadeout( cover );
				}
				
			}
		};
		
		// Always posted, even from the UI thread, so the cover stays visible for 250 ms; a show()
		// during that window does not cancel the pending fade.
		this.postDelayed( action, 250 );	// 250ms delay
		
	}
	

	
	@SuppressLint( "SetJavaScriptEnabled" )
	private void initialize() {
		
		try {
			
			// Any exception while configuring settings is logged, and the view keeps whatever was
			// applied before it.
			final WebSettings settings = this.getSettings();
			settings.setJavaScriptEnabled( true );
			settings.setJavaScriptCanOpenWindowsAutomatically( false );
			settings.setBuiltInZoomControls( false );
			settings.setAppCacheEnabled( false );
			settings.setCacheMode( WebSettings.LOAD_DEFAULT );
			settings.setDatabaseEnabled( false );
			settings.setSupportZoom( false );
			settings.setGeolocationEnabled( false );
			settings.setRenderPriority( WebSettings.RenderPriority.HIGH );
			
			this.setHorizontalScrollBarEnabled( false );
			this.setVerticalScrollBarEnabled( false );
			
			// The client is handed this view, which gives it access to show() and hide().
			this.setWebViewClient( new RevealingBridgedWebViewClient(this) );
			
		}
		
		catch ( final Exception x ) {
			DBG.m( x );
		}
		
	}
	
	
	
	/**
	 * Animates opacity linearly from 1 to 0 over 500 ms, then sets the view INVISIBLE; a null view
	 * is ignored.
	 */
	static void fadeout( final View view ) {
		
		if ( view != null ) {
			
			final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart( final Animation animation ) {

				}

				@Override
				public void onAnimationEnd( final Animation animation ) {
					view.setVisibility( INVISIBLE );
				}

				@Override
				public void onAnimationRepeat( final Animation animation ) {
				}
			};
			
			final Animation fadeanimation = new AlphaAnimation( 1f, 0.0f );
			fadeanimation.setInterpolator( new LinearInterpolator() );
			fadeanimation.setAnimationListener( animationListener );
			// Without fill-after, the view snaps back to full opacity when the animation ends, so
			// INVISIBLE is what keeps it hidden, and a later show() displays it fully opaque.
			fadeanimation.setFillAfter( false );
			fadeanimation.setDuration( 500 );
			view.startAnimation( fadeanimation );
			
		}
		
	}
	
}
