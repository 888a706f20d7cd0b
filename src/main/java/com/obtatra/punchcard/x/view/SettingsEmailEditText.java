/*
 * Edit field bound to two Controller properties: it shows string property 72 and writes the typed
 * text back to it whenever an editor action fires, and it enables or disables itself from boolean
 * property 70. Both values are read when the view attaches, after which it registers with
 * Controller.instance so that modified can re-read property 70; it unregisters on detach.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class SettingsEmailEditText extends EditText implements TextView.OnEditorActionListener, Receiver
 {
    public SettingsEmailEditText(final Context context, final AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The listener is set once inflation finishes, so editor actions from the keyboard reach
        // onEditorAction.
        super.setOnEditorActionListener(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Current values are read before registering, so the field starts in step with the
        // controller instead of waiting for a change.
        this.emailaddress();
        this.emailenabled();

        Controller.instance.register(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent keyevent)
    {
        this.edit();

        // Returning false leaves the action unhandled, so the editor's default behaviour for that
        // action still runs after the value is saved.
        return false;
    }

    @Override
    public void modified(int property)
    {
        switch(property)
        {
            default:
                break;

            case 70:
                this.emailenabled();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        Controller.instance.unregister(this);
    }

    private void edit()
    {
        String emailaddress = this.getText().toString();

        // The whole text is written each time, including an empty string when the field has been
        // cleared.
        Controller.instance.requestSTRING(72, emailaddress);
    }

    private void emailaddress()
    {
        String emailaddress = Controller.querySTRING(72);

        String xsettingemailaddress = this.getContext().getResources().getString(R.string.xsettingemailaddress);

        // The placeholder text is shown as an empty field
        if(xsettingemailaddress.equals(emailaddress))
            emailaddress = "";

        this.setText(emailaddress);
    }

    private void emailenabled()
    {
        boolean enabled = Controller.queryBOOL(70);

        this.setEnabled(enabled);

        this.invalidate();
    }
}
