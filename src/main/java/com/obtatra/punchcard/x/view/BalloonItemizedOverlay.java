package com.obtatra.punchcard.x.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Itemized overlay that shows a balloon with the title and snippet of the tapped item above its
 * marker. A tap on the balloon goes to onBalloonTap, a tap elsewhere closes it.
 */
abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	
	private final MapView mapview;
	private final Drawable marker;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Index of the item whose balloon shows, or -1.
	 */
	private int focus = -1;
	
	/**
	 * Where the balloon was last drawn, in pixels.
	 */
	private final Rect balloon = new Rect();
	
	public BalloonItemizedOverlay(final Drawable defaultmarker,final MapView mapview) {
		super(defaultmarker);
		this.marker = defaultmarker;
		this.mapview = mapview;
	}
	
	/**
	 * Called for a tap on the balloon of item i. Returns whether the tap was handled.
	 */
	protected boolean onBalloonTap(final int i) {
		return false;
	}
	
	/**
	 * Opens the balloon of item i and centers the map on it.
	 */
	@Override protected final boolean onTap(final int i) {
		this.focus = i;
		this.mapview.getController().animateTo(this.getItem(i).getPoint());
		this.mapview.invalidate();
		return true;
	}
	
	@Override public boolean onTap(final GeoPoint geopoint,final MapView mapview) {
		final Point point = mapview.getProjection().toPixels(geopoint,null);
		if (this.focus >= 0 && this.balloon.contains(point.x,point.y)) {
			return this.onBalloonTap(this.focus);
		}
		this.focus = -1;
		this.balloon.setEmpty();
		mapview.invalidate();
		return super.onTap(geopoint,mapview);
	}
	
	@Override public void draw(final Canvas canvas,final MapView mapview,final boolean shadow) {
		super.draw(canvas,mapview,shadow);
		if (shadow || this.focus < 0) {
			return;
		}
		final OverlayItem item = this.getItem(this.focus);
		final float density = mapview.getResources().getDisplayMetrics().density;
		final float padding = 8F * density;
		this.paint.setTextSize(14F * density);
		final float line = this.paint.getFontSpacing();
		final String title = item.getTitle() != null ? item.getTitle() : "";
		final String snippet = item.getSnippet() != null ? item.getSnippet() : "";
		final float width = Math.max(this.paint.measureText(title),this.paint.measureText(snippet)) + 2F * padding;
		final float height = 2F * line + 2F * padding;
		// The balloon sits centered above the top of the marker.
		final Point point = mapview.getProjection().toPixels(item.getPoint(),null);
		final int bottom = point.y + this.marker.getBounds().top;
		this.balloon.set((int)(point.x - width / 2F),(int)(bottom - height),(int)(point.x + width / 2F),bottom);
		this.paint.setColor(Color.WHITE);
		canvas.drawRect(this.balloon,this.paint);
		this.paint.setColor(Color.BLACK);
		canvas.drawText(title,this.balloon.left + padding,this.balloon.top + padding + line,this.paint);
		canvas.drawText(snippet,this.balloon.left + padding,this.balloon.top + padding + 2F * line,this.paint);
	}
	
}
