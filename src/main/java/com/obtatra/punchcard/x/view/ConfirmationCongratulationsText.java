/*
 * Text view that, on each attach, shows the congratulations string resource followed by the first
 * word of the name in property 58, or the whole name when it has one word. It registers with the
 * controller while attached, but modified ignores every property, so a later name change shows
 * only after the view is attached again.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;
import jargon.x.android.Util;

public class ConfirmationCongratulationsText extends TextView implements Receiver
{
    public ConfirmationCongratulationsText(Context context, AttributeSet attributes)
    {
        super(context,attributes);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Controller.instance.register(this);
        congratulations();
    }

    @Override
    public void modified(int property)
    {
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Controller.instance.unregister(this);
    }

    private void congratulations()
    {
        // Skipped in the layout editor's edit mode.
        if (!isInEditMode())
        {
            String name = Controller.querySTRING(58);
            String _name = name;
            if (!Util.isBlank(name))
            {
                // Example: "Ann Lee" becomes "Ann" and "Ann" stays whole, while a name that
                // Util.isBlank rejects is appended unchanged.
                String[] names = name.split(" ");
                if (names != null && names.length >= 2)
                {
                    _name = names[0];
                }
            }
            String congratulations = getContext().getString(R.string.xconfirmationcongratulations);
            // No separator is added, so any space between the greeting and the name must come from
            // the string resource.
            setText(congratulations + _name);
        }
    }
}
