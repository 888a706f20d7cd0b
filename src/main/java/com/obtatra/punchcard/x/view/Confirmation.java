/*
 * Three static helpers that each show a cancelable yes/no alert with a warning icon, using title
 * and message resources supplied by the caller, and report the choice as a boolean request to the
 * controller. The punch card and offer removal dialogs send true on yes and false on no or cancel,
 * to properties 42 and 55. The offer delete dialog sends true to property 907 on yes and nothing
 * otherwise. Each method returns as soon as the dialog is shown, so the answer arrives later
 * through these listeners, and construction errors are logged instead of thrown.
 */
package com.obtatra.punchcard.x.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Confirmation
{
    /**
     * Callers get the answer through a change to property 42 rather than a return value.
     */
    public static void confirmPunchcardsMyCardsRequestRemove(Context context, int titleid, int messageid)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(titleid);
            builder.setMessage(messageid);
            DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Controller.instance.requestBOOL(42,true);
                }
            };
            DialogInterface.OnClickListener no = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Controller.instance.requestBOOL(42,false);
                }
            };
            DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancelling, for example with the back key, counts as no, so a listener on
                    // property 42 hears false rather than nothing.
                    Controller.instance.requestBOOL(42,false);
                }
            };
            builder.setPositiveButton(R.string.xconfirmationyes,yes);
            builder.setNegativeButton(R.string.xconfirmationno,no);
            builder.setOnCancelListener(cancel);
            // Being cancelable lets the back key dismiss the dialog, which runs the cancel
            // listener instead of either button.
            builder.setCancelable(true);
            builder.show();
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    /**
     * Same flow as the punch card removal dialog, but it answers through property 55.
     */
    public static void confirmOffersMyOffersRequestRemove(Context context, int titleid, int messageid)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(titleid);
            builder.setMessage(messageid);
            DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Controller.instance.requestBOOL(55,true);
                }
            };
            DialogInterface.OnClickListener no = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Controller.instance.requestBOOL(55,false);
                }
            };
            DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    Controller.instance.requestBOOL(55,false);
                }
            };
            builder.setPositiveButton(R.string.xconfirmationyes,yes);
            builder.setNegativeButton(R.string.xconfirmationno,no);
            builder.setOnCancelListener(cancel);
            builder.setCancelable(true);
            builder.show();
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    /**
     * Unlike the two removal dialogs, only yes is reported, as true on property 907; no and cancel
     * just close the dialog, so listeners must not wait for a false.
     */
    public static void confirmOfferRequestDelete(Context context, int titleid, int messageid)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(titleid);
            builder.setMessage(messageid);
            DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Controller.instance.requestBOOL(907,true);
                }
            };
            DialogInterface.OnClickListener no = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            };
            DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                }
            };
            builder.setPositiveButton(R.string.xconfirmationyes,yes);
            builder.setNegativeButton(R.string.xconfirmationno,no);
            builder.setOnCancelListener(cancel);
            builder.setCancelable(true);
            builder.show();
        }
        catch (Exception x)
        {
            DBG.m(x);
        }
    }

    private Confirmation() {}
}
