/*
 * A frame layout that, while attached and registered with Controller.instance, makes itself
 * focusable exactly when boolean property 2 is true. It re-reads that property each time property
 * 2 is reported modified and ignores every other property.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class Panel extends FrameLayout implements Receiver
{
  public Panel(final Context context, final AttributeSet attributes)
  {
    super(context,attributes);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    Controller.instance.register(this);
  }

  public void modified(final int property)
  {
    switch (property)
    {
    case 2:
    {
      final boolean apibusy = Controller.queryBOOL(2);
      setFocusable(apibusy);
    }
    break;
    default:
      break;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    Controller.instance.unregister(this);
  }
}
