/*
 * Frame layout that shows itself on notification code 2254 and hides on 2250 and 2255. It listens
 * for these codes only between attach and detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePicturePreview extends FrameLayout implements Receiver {

    public ProfilePicturePreview(Context context) {
        super(context);
    }

    public ProfilePicturePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePicturePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void modified(int what) {
        // Codes other than these three leave visibility as it was. The view keeps the state set by
        // the last handled code, or its inflated visibility if no handled code has arrived.
        switch (what) {
            case 2250:
                setVisibility(GONE);
                break;
            case 2254:
                setVisibility(VISIBLE);
                break;
            case 2255:
                setVisibility(GONE);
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
