/*
 * Stand-in for Google Maps v1's MapView (com.google.android.maps), a map renderer. The map itself
 * is not rebuilt: a plain view that holds overlays, shows a plain background under them in a flat
 * projection (latitude and longitude scaled alike) around a centre, and offers each tap to its
 * overlays, topmost first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    GeoPoint center = new GeoPoint(0, 0);
    int latitudeSpanE6 = 180000000;
    int longitudeSpanE6 = 360000000;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint point, Point out) {
            Point pixels = (out == null) ? new Point() : out;
            pixels.x = getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale());
            pixels.y = getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale());
            return pixels;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale()),
                    center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale()));
        }
    };

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public MapView(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setBuiltInZoomControls(boolean on) {
        // Zoom controls are not rebuilt.
    }

    public void displayZoomControls(boolean takeFocus) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(229, 227, 223));
        for (Overlay overlay : new ArrayList<Overlay>(overlays))
            overlay.draw(canvas, this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--)
                if (overlays.get(i).onTap(point, this))
                    break;
        }
        return true;
    }

    /** Pixels for each microdegree, so that both spans fit the view. */
    private double scale() {
        return Math.min((double) getWidth() / longitudeSpanE6, (double) getHeight() / latitudeSpanE6);
    }
}
