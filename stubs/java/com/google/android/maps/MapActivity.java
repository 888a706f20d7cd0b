/*
 * Stand-in for Google Maps v1's MapActivity (com.google.android.maps): the activity a MapView
 * lives in. The map service is not rebuilt: a plain activity.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
