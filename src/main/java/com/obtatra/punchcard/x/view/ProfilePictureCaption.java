/*
 * Text view that joins the Controller's receivers while attached and leaves when detached. Its
 * three standard view constructors let it be built in code or inflated from layout XML.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class ProfilePictureCaption extends TextView implements Receiver {

    public ProfilePictureCaption(Context context) {
        super(context);
    }

    public ProfilePictureCaption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePictureCaption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty, so no notification code changes this caption.
     */
    @Override
    public void modified(int what) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister call in onDetachedFromWindow, so each attach
        // adds one registration and each detach removes it.
        Controller.instance.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }
}
