/*
 * Drop-down that maps three list positions to the values 1, 2 and 3 of integer property 69, and is
 * shown or hidden by boolean property 68. The constructor fills its adapter from a string array
 * resource, except in the layout editor. On attach it selects the stored value and sets its
 * visibility, then registers with Controller.instance. Selections write back through the
 * controller, and modified reacts only to property 68.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class SettingsPushNotificationsFrequencySpinner extends Spinner implements AdapterView.OnItemSelectedListener, Receiver {
    public SettingsPushNotificationsFrequencySpinner(final Context context, AttributeSet attributes)
    {
        super(context, attributes);

        // isInEditMode is true in layout previews, where neither the adapter nor the listener is
        // set up.
        if(this.isInEditMode() == false)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.xsettingsfrequency, context.getResources().getStringArray(R.array.xsettingfrequency));

            this.setAdapter(adapter);

            this.setOnItemSelectedListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Setting the selection here may itself trigger onItemSelected, which writes the same
        // value back.
        this.pushfrequency();
        this.pushenabled();

        Controller.instance.register(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
    {
        this.select(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter)
    {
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

    private void select(int position)
    {
        // Position to value is 0→1, 1→2 and 2→3; any other position falls back to 1, so position 5
        // would store 1.
        int pushfrequency = 1;

        switch(position)
        {
            default:
            case 0:
                pushfrequency = 1;
                break;

            case 1:
                pushfrequency = 2;
                break;

            case 2:
                pushfrequency = 3;
                break;
        }

        // Unregister while writing so this view isn't notified of its own change
        Controller.instance.unregister(this);
        Controller.instance.requestINT(69, pushfrequency);
        Controller.instance.register(this);
    }

    private void pushenabled()
    {
        try
        {
            boolean enabled = Controller.queryBOOL(68);

            // INVISIBLE keeps the spinner's space in the layout, so the views around it do not
            // shift when property 68 toggles.
            this.setVisibility(enabled ? VISIBLE : INVISIBLE);
        }

        catch(Exception exception)
        {
            // A failed query is only logged, and the visibility stays as it was.
            DBG.m(exception);
        }
    }

    private void pushfrequency()
    {
        int pushfrequency = Controller.queryINT(69);

        int position = 0;

        // This is the inverse of select: 1→0, 2→1 and 3→2, and any other stored value, such as 0,
        // selects the first entry.
        switch(pushfrequency)
        {
            default:
            case 1:
                position = 0;
                break;

            case 2:
                position = 1;
                break;

            case 3:
                position = 2;
                break;
        }

        this.setSelection(position);
    }
}
