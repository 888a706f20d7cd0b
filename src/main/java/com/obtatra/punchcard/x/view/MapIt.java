/*
 * Shows a selected merchant as a balloon marker next to the device's own location on a Google map,
 * zoomed and centered to fit both. The merchant's coordinates, name and address come from
 * Controller properties 23 to 27, and a change to property 28 rebuilds the overlays through the
 * Receiver callback, registered on attach and removed on detach. My-location tracking is switched
 * on when the window becomes visible and off when it loses focus or the view detaches, each time
 * by scanning the overlay list for MyLocationOverlay instances.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.Locator;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

import java.util.List;

public class MapIt extends MapView implements Receiver {
	
	/**
	 * Initializes with an API key.
	 */
	public MapIt(final Context context,final String apikey) {
		super(context,apikey);
	}
	
	/**
	 * Constructs through XML inflation.
	 */
	public MapIt(final Context context,final AttributeSet attributes) {
		super(context,attributes);
	}
	
	/**
	 * Constructs through XML inflation.
	 */
	public MapIt(final Context context,final AttributeSet attributes,final int defaultstyle) {
		super(context,attributes,defaultstyle);
	}
	
	/**
	 * Checks whether the selected coordinates are both non-zero.
	 */
	private static boolean validmapinfo() {
		// A zero in either coordinate counts as no merchant, so a point exactly on the equator or
		// the prime meridian is not drawn and the map holds only the own-location overlay.
		final float latitude = Controller.queryFLOAT(23);
		final float longitude = Controller.queryFLOAT(24);
		return latitude != 0F && longitude != 0F;
	}
	
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Map setup is skipped in a layout editor preview, but registration happens in both cases
		// so property changes are still received.
		if (!this.isInEditMode()) {
			this.setBuiltInZoomControls(true);
			this.displayZoomControls(true);
			this.showMerchantOnMap();
		}
		Controller.instance.register(this);
	}
	
	/**
	 * Called when the visibility of the window containing the view has changed.
	 */
	@Override protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		switch (visibility) {
			case View.VISIBLE:{
				DBG.m("MAPIT CALLING ENABLEMYLOCATION FROM ONWINDOWVISIBILITYCHANGED");
				this.enablemylocation();
				break;
			}
			// Hiding the window leaves tracking on; it is turned off by onWindowFocusChanged or
			// onDetachedFromWindow.
			case View.GONE:
			case View.INVISIBLE:{
				break;
			}
		}
	}
	
	/**
	 * Disables my location when the window loses focus.
	 */
	@Override public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			DBG.m("MAPIT CALLING DISABLEMYLOCATION FROM ONCOFUSCHANGED");
			this.disablemylocation();
		}
	}
	
	/**
	 * Redraws the merchant when the selection changes.
	 */
	@Override public void modified(final int property) {
		// Only property 28 is handled; invalidate makes the rebuilt overlays draw at once.
		switch (property) {
			case 28:{
				this.showMerchantOnMap();
				this.invalidate();
				break;
			}
		}
	}
	
	/**
	 * Stops showing the map.
	 */
	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.disablemylocation();
		Controller.instance.unregister(this);
	}
	
	/**
	 * Enables my location.
	 */
	private void enablemylocation() {
		try {
			final List<Overlay> overlays = this.getOverlays();
			if (overlays != null && !overlays.isEmpty()) {
				for (final Overlay overlay:overlays) {
					if (overlay instanceof MyLocationOverlay) {
						final MyLocationOverlay mylocationoverlay = (MyLocationOverlay)overlay;
						mylocationoverlay.enableMyLocation();
						DBG.m("ENABLE MYLOCATION " + mylocationoverlay);
					}
				}
			}
		} catch (final Exception x) {
			// Any failure while touching the overlays is logged and ignored, so the lifecycle
			// callbacks that call this never throw from here.
			DBG.m(x);
		}
	}
	
	/**
	 * Disables my location.
	 */
	private void disablemylocation() {
		try {
			List<Overlay> overlays = this.getOverlays();
			if (overlays != null && !overlays.isEmpty()) {
				for (final Overlay overlay:overlays) {
					if (overlay instanceof MyLocationOverlay) {
						final MyLocationOverlay mylocationoverlay = (MyLocationOverlay)overlay;
						mylocationoverlay.disableMyLocation();
						// Unlike enablemylocation, this also turns off the compass.
						mylocationoverlay.disableCompass();
						DBG.m("DISABLE MYLOCATION " + mylocationoverlay);
					}
				}
			}
		} catch (final Exception x) {
			DBG.m(x);
		}
	}
	
	/**
	 * Marks the merchant 
	 */
	private void showMerchantOnMap() {
		try {
			// The overlays of an earlier showing go first, so each merchant and own location shows once.
			this.disablemylocation();
			this.getOverlays().clear();
			// A fresh own-location overlay is made for each showing and enabled before the
			// merchant check, so own location shows even when the merchant has no coordinates.
			final MyLocationOverlay mylocationoverlay = new MyLocationOverlay(this.getContext(),this);
			this.getOverlays().add(mylocationoverlay);
			this.enablemylocation();
			if (MapIt.validmapinfo()) {
				final Location mylocation = Locator.getCurrentLocation();
				// Without a current location, the own point falls back to 0,0 and is left out of the zoom.
				final float mylatitude = (float)(mylocation != null ? mylocation.getLatitude() : 0D);
				final float mylongitude = (float)(mylocation != null ? mylocation.getLongitude() : 0D);
				// GeoPoint takes integer microdegrees: 52.5 degrees times 1E6 gives 52500000, and
				// the cast drops any remaining fraction.
				final GeoPoint mygeopoint = new GeoPoint((int)(mylatitude * 1E6),(int)(mylongitude * 1E6));
				final float merchantlatitude = Controller.queryFLOAT(23);
				final float merchantlongitude = Controller.queryFLOAT(24);
				final Drawable marker = this.getContext().getResources().getDrawable(R.drawable.xmarker);
				final MerchantLocationOverlay merchantlocationoverlay = new MerchantLocationOverlay(marker,this);
				final GeoPoint merchantgeopoint = new GeoPoint((int)(merchantlatitude * 1E6),(int)(merchantlongitude * 1E6));
				final String name = Controller.querySTRING(25);
				final String address = Controller.querySTRING(26) + " " + Controller.querySTRING(27);
				final OverlayItem merchantoverlayitem = new OverlayItem(merchantgeopoint,name,address);
				merchantlocationoverlay.addOverlay(merchantoverlayitem);
				// Passes a tap at the merchant's point to the overlay, as if the user had tapped
				// the marker once the map is shown.
				merchantlocationoverlay.onTap(merchantgeopoint,this);
				this.getOverlays().add(merchantlocationoverlay);
				// The own point enters the fit only when a location was found, so a missing fix
				// never stretches the span toward 0,0.
				final GeoPoint[] geopoints = mylocation != null ? new GeoPoint[] {mygeopoint,merchantgeopoint} : new GeoPoint[] {merchantgeopoint};
				this.adjust(geopoints);
			}
		} catch (final Exception x) {
			DBG.m(x);
		}
	}
		
	//	Centers and zooms the map so that all given points are visible.
	private void adjust(final GeoPoint[] geopoints) throws Exception {
		final MapController mapcontroller = this.getController();
		// The topmost values track the smallest latitude and longitude and the bottommost ones the
		// largest, each starting at the opposite integer limit so the first point sets both.
		int topmostlatitudemicrodegrees = Integer.MAX_VALUE;
		int topmostlongitudemicrodegrees = Integer.MAX_VALUE;
		int bottommostlatitudemicrodegrees = Integer.MIN_VALUE;
		int bottommostlongitudemicrodegrees = Integer.MIN_VALUE;
		for (final GeoPoint geopoint:geopoints) {
			final int latitudemicrodegrees = geopoint.getLatitudeE6();
			final int longitudemicrodegrees = geopoint.getLongitudeE6();
			bottommostlatitudemicrodegrees = Math.max(latitudemicrodegrees,bottommostlatitudemicrodegrees);
			topmostlatitudemicrodegrees = Math.min(latitudemicrodegrees,topmostlatitudemicrodegrees);
			bottommostlongitudemicrodegrees = Math.max(longitudemicrodegrees,bottommostlongitudemicrodegrees);
			topmostlongitudemicrodegrees = Math.min(longitudemicrodegrees,topmostlongitudemicrodegrees);
		}
		//	Computes span.
		final int latitudespan = Math.abs(bottommostlatitudemicrodegrees - topmostlatitudemicrodegrees);
		final int longitudespan = Math.abs(bottommostlongitudemicrodegrees - topmostlongitudemicrodegrees);
		mapcontroller.zoomToSpan(latitudespan,longitudespan);
		// The center is the midpoint of the box: points at 52000000,4000000 and 52400000,4600000
		// give spans 400000 and 600000 and center 52200000,4300000.
		mapcontroller.animateTo(new GeoPoint((bottommostlatitudemicrodegrees + topmostlatitudemicrodegrees)/2,(bottommostlongitudemicrodegrees + topmostlongitudemicrodegrees)/2));
		//	Zoom out so that the user actually has a clearer picture.
		final double factor = 1.5D;
		// With the 1.5 factor those spans become 600000 and 900000; a single point gives spans of
		// 0, so both zoom calls ask for a zero span.
		mapcontroller.zoomToSpan((int)(Math.abs(bottommostlatitudemicrodegrees - topmostlatitudemicrodegrees) * factor),(int)(Math.abs(bottommostlongitudemicrodegrees - topmostlongitudemicrodegrees) * factor));
	}
	
}
