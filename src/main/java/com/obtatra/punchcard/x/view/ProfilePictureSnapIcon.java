/*
 * Image view that joins the Controller's receivers while attached and leaves when detached. Its
 * three standard view constructors allow creation in code or from layout XML.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePictureSnapIcon extends ImageView implements Receiver {

    public ProfilePictureSnapIcon(Context context) {
        super(context);
    }

    public ProfilePictureSnapIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureSnapIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty, so no notification code changes the icon.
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
        // Unregistering on detach balances the registration made on attach, so the Controller
        // stops holding this icon.
        Controller.instance.unregister(this);
    }
}
