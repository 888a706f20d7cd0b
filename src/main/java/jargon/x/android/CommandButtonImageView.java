/*
 * Gives an ImageView the same behaviour as CommandButton. A Command named in the layout attributes
 * is instantiated once in the constructor and stored with its parsed arguments and resource
 * reference. The view then registers itself for clicks, and each click invokes the command with
 * those stored values.
 */
package jargon.x.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obtatra.punchcard.R;

import jargon.x.Arguments;
import jargon.x.Command;

public class CommandButtonImageView extends ImageView implements View.OnClickListener {
    
    // Construction
    public CommandButtonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Command xC=null;
        int xR=0;
        String xA=null;
        // Skipping attributes in edit mode leaves the command null, so clicks in a preview do
        // nothing.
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
