/*
 * Command button whose visibility tracks Controller boolean 602. When code 602 is handled, the
 * button hides if that flag is true and shows otherwise.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PunchItBackButton extends CommandButton implements Receiver {

    public PunchItBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void modified(int what) {
        switch (what) {
            case 602:
                // INVISIBLE, not GONE, keeps the button's space in the layout, so neighbouring
                // views do not shift when it hides.
                setVisibility(Controller.queryBOOL(602) ? INVISIBLE : VISIBLE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Controller.instance.register(this);
        // Forcing VISIBLE on each attach discards any hidden state from an earlier attachment
        // until code 602 is handled again.
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }
}
