/*
 * On/off command button driven by boolean property 68. Its selected state is loaded when it
 * attaches and reloaded when modified reports property 68. Each draw derives the text and color
 * from that state: selected shows the on string in white, and unselected shows the off string in
 * gray. Registration with Controller.instance lasts from attach to detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obtatra.punchcard.R;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class SettingsSendPushNotificationsButton extends CommandButton implements Receiver
{
    public SettingsSendPushNotificationsButton(final Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        this.pushenabled();

        Controller.instance.register(this);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        // Outside edit mode only; a layout preview skips both the label update and the superclass
        // drawing.
        if(this.isInEditMode() == false)
        {
            if(this.isSelected())
            {
                // The text is reset on every draw, so a label set from the layout is replaced by
                // the on or off string.
                this.setTextColor(this.getResources().getColor(R.color.xwhitecolor));

                this.setText(R.string.xon);
            }

            else
            {
                this.setTextColor(this.getResources().getColor(R.color.xgraycolor));

                this.setText(R.string.xoff);
            }

            super.onDraw(canvas);
        }
    }

    @Override
    public void modified(int property)
    {
        switch(property)
        {
            default:
                break;

            case 68:
                this.pushenabled();
                break;

        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        Controller.instance.unregister(this);
    }

    private void pushenabled()
    {
        boolean selected = Controller.queryBOOL(68);
        this.setSelected(selected);

        // Without this redraw the label would keep showing the previous state until something else
        // redraws the button.
        this.invalidate();
    }

}
