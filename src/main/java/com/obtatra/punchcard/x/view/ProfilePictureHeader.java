/*
 * Frame layout whose visibility follows Controller notification codes 2250, 2254 and 2255. It
 * listens for these codes from onAttachedToWindow until onDetachedFromWindow.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePictureHeader extends FrameLayout implements Receiver {
    /**
     * Decides whether codes 2250 and 2255 show or hide the header. Nothing in this class assigns
     * it, so it keeps its initial value of false.
     */
    private boolean swapenabled = false;

    public ProfilePictureHeader(Context context) {
        super(context);
    }

    public ProfilePictureHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void modified(int what) {
        // Example: with swapenabled false, 2250 and 2255 both give GONE, and 2254 always gives
        // GONE, so every handled code hides the header. Other codes leave visibility unchanged.
        switch (what) {
            case 2250:
                setVisibility((swapenabled) ? VISIBLE : GONE);
                break;
            case 2254:
                setVisibility(GONE);
                break;
            case 2255:
                setVisibility((swapenabled) ? VISIBLE : GONE);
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
