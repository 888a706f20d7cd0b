/*
 * Command button that is registered with the shared Controller only while it is attached to a
 * window.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePictureCancelButton extends CommandButton implements Receiver {

    public ProfilePictureCancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty, so no notification code changes this button.
     */
    @Override
    public void modified(int what) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Controller.instance.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the Controller from holding this button once it has left
        // the window.
        Controller.instance.unregister(this);
    }
}
