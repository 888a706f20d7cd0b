/*
 * Shows caller-supplied HTML as a long, centered toast on a rounded, translucent dark background.
 * The corner radius and padding are set in dp so they look alike across screen densities.
 */
package com.pelreto.obtatra.android.sdk;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

final class ToastFloater {
  private final Context context;
  private final String html;
  
  ToastFloater(Context context, String html) {
    this.context = context;
    // Null HTML becomes an empty string, so show never passes null to Html.fromHtml.
    this.html = (html != null ? html : "");
  }

  private static String buildHtmlText() {
    String html = "" +
    "<b><font face=\"verdana\" color=\"#FFFFFF\">" +
    "Flipped into " +
    "</font><font face=\"verdana\" color=\"#00FFFF\"><u>" +
    "Are You Kidding Me?" +
    "</u></font></b>";
    html = Uri.encode(html);
    Log.d("DBG", html);
    html = Uri.decode(html);
    return html;
  }

	final void show() {
    Log.d("DBG", "Floater.show " + html);
    // The radius is 15 dp, for example 45 px at 480 dpi. It fills all eight entries, an x and a y
    // radius for each of the four corners.
    float radius = DisplayUtils.dpToPx(context, 15);
    float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
    int paddingDPH = 25, paddingDPV = 15;
    // The padding is 25 dp horizontally and 15 dp vertically. The casts truncate, so 15 dp at 240
    // dpi gives 22.5 and then 22 px.
    int paddingPxH = (int)DisplayUtils.dpToPx(context, paddingDPH);
    int paddingPxV = (int)DisplayUtils.dpToPx(context, paddingDPV);
    RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
    ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
    shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
    // An alpha of 0xAA is 170 out of 255, so the fill is black at about two-thirds opacity.
    shapeDrawable.getPaint().setColor(0xAA000000);
    
    TextView textView = new TextView(context);
    @SuppressWarnings("deprecation")
    Drawable background = shapeDrawable;
    textView.setBackgroundDrawable(background);
    textView.setPadding(paddingPxH, paddingPxV, paddingPxH, paddingPxV);
    textView.setText(Html.fromHtml(html));
    Toast toast = new Toast(context);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(textView);
    toast.show();
  }
}
