/*
 * Stand-in for the SessionM SDK's PortalButton (com.sessionm.api): the button that opens the
 * rewards portal. The portal is not rebuilt: a plain button.
 */
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PortalButton extends Button {

    public PortalButton(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setResourceId(int resourceId) {
    }

    public void setBadgePosition(int position) {
    }
}
