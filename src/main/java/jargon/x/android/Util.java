/*
 * Static helpers for Android code: checking for blank text, telling whether the current thread is
 * the main one, sending e-mail through a chooser, and clearing drawables down a view tree. The
 * private constructor keeps the class from being instantiated.
 */
package jargon.x.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

// Static helpers
public class Util {
    
    // Text
    public static boolean isBlank(String s) {
        // Text of only whitespace, such as " \t", counts as blank, and so does null.
        return (s==null)||(s.trim().length()==0);
        }
    
    // Threads
    public static boolean isUIThread() {
        // myLooper() is null on a thread without a Looper, so such a thread is never taken for the
        // UI thread.
        return Looper.myLooper()==Looper.getMainLooper();
        }
    
    // E-mail
    public static void email(Activity activity,String subject,String body) {
        email(activity,null,subject,body);
        }
    public static void email(Activity activity,String to,String subject,String body) {
        // With no recipient, the URI is a bare "mailto:", and the user picks the address in the
        // mail app.
        Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"+((to!=null)?to:"")));
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        intent.putExtra(Intent.EXTRA_TEXT,body);
        try {
            // Any exception while starting the chooser, for example when no activity takes the
            // intent, is caught and passed to DBG.m, so it never reaches the caller.
            activity.startActivity(Intent.createChooser(intent,null));
            } catch (Exception e) {
                DBG.m(e);
                }
        }
    
    // Views: drops the drawables of a view that is no longer shown, and of its children
    public static void release(View view) {
        if (view==null)
            return;
        // Setting the background and image to null drops the view's references to those drawables.
        // The method then recurses depth-first into every child of a ViewGroup.
        view.setBackground(null);
        if (view instanceof ImageView)
            ((ImageView)view).setImageDrawable(null);
        if (view instanceof ViewGroup) {
            ViewGroup group=(ViewGroup)view;
            for (int i=0;i<group.getChildCount();i++)
                release(group.getChildAt(i));
            }
        }
    
    // (private) Construction
    private Util() {
        }
    
    }
