/*
 * Holds the merchant items for a balloon overlay in its own list, handing them to the base class
 * through size and createItem.
 */
package com.obtatra.punchcard.x.view;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Balloon overlay that shows the selected merchant on the map.
 */
class MerchantLocationOverlay extends	BalloonItemizedOverlay<OverlayItem> {
	
	private List<OverlayItem> overlays;
	
	public MerchantLocationOverlay(final Drawable drawable,final MapView mapview) {
		// boundCenter sets the marker's bounds so the drawable's center sits on the item's point.
		super(boundCenter(drawable),mapview);
		this.overlays = new ArrayList<OverlayItem>();
	}
	
	public void addOverlay(final OverlayItem overlay) {
		this.overlays.add(overlay);
		// populate makes the base class read size and createItem again; without it an added item
		// would not be drawn.
		this.populate();
	}
	
	@Override protected OverlayItem createItem(final int i) {
		return this.overlays.get(i);
	}
	
	@Override public int size() {
		return this.overlays.size();
	}
	
	/**
	 * Consumes taps on the balloon.
	 */
	@Override protected boolean onBalloonTap(final int i) {
		return true;
	}
	
}
