/*
 * Wraps a Button so that a click runs a Command whose class name, argument string and resource
 * reference all come from the layout's styled attributes. The constructor resolves these once into
 * final fields and makes the button its own click listener, so onClick only has to check for a
 * command and invoke it.
 */
package jargon.x.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obtatra.punchcard.R;

import jargon.x.Arguments;
import jargon.x.Command;

public class CommandButton extends Button implements View.OnClickListener {
    
    // Construction
    public CommandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Command xC=null;
        int xR=0;
        String xA=null;
        // In the layout editor no attributes are read, so the command stays null and a preview
        // never instantiates classes.
        if (!isInEditMode()) {
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.x);
            try {
                String clazz=typedArray.getString(R.styleable.x_command);
                if (clazz!=null)
                    xC=(Command)(Class.forName(clazz).newInstance());
                xA=typedArray.getString(R.styleable.x_arguments);
                xR=typedArray.getResourceId(R.styleable.x_reference,0);
                } catch (Exception e) {
                    DBG.m(e);
                    }
            typedArray.recycle();
            }
        command=xC;
        reference=xR;
        arguments=new Arguments(xA);
        setOnClickListener(this);
        }
    
    // View.OnClickListener methods...
    @Override public void onClick(View v) {
        if (command!=null)
            command.invoke(arguments,reference);
        }
    
    // (private) State
    private final Command command;
    private final int reference;
    private final Arguments arguments;
    
    }
