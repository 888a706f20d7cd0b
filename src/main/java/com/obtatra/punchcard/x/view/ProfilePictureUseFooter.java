/*
 * Relative layout that is shown only on notification code 2254 and removed from layout on 2250 and
 * 2255, the opposite of the take footer. It listens for these codes from attach until detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePictureUseFooter extends RelativeLayout implements Receiver {

    public ProfilePictureUseFooter(Context context) {
        super(context);
    }

    public ProfilePictureUseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureUseFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void modified(int what) {
        // Example: after 2254 this footer is VISIBLE and the take footer is GONE, and a later 2255
        // swaps them back. Codes not listed change nothing.
        switch (what) {
            case 2250:
                setVisibility(GONE);
                break;

            case 2254:
                setVisibility(VISIBLE);
                break;

            case 2255:
                setVisibility(GONE);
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
