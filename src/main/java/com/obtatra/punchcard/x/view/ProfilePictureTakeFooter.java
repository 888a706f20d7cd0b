/*
 * Relative layout that becomes visible on notification codes 2250 and 2255 and disappears on 2254.
 * This is exactly the reverse of the use footer, so after any of these codes only one of the two
 * footers is shown.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePictureTakeFooter extends RelativeLayout implements Receiver {

    public ProfilePictureTakeFooter(Context context) {
        super(context);
    }

    public ProfilePictureTakeFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureTakeFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void modified(int what) {
        // GONE rather than INVISIBLE frees the footer's layout space while it is hidden. Any other
        // code leaves visibility as the last handled code set it.
        switch (what) {
            case 2250:
                setVisibility(VISIBLE);
                break;

            case 2254:
                setVisibility(GONE);
                break;

            case 2255:
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Controller.instance.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }
}
