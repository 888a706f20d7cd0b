/*
 * A command button that re-checks int property 400 for every property reported to it while
 * registered, whatever its number. It hides itself for any value but 6. At 6 it neither shows nor
 * hides, so it stays visible only if it was already visible.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PreviousMyCards extends CommandButton implements Receiver
{
  public PreviousMyCards(final Context context, final AttributeSet attributes)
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
  }

  public void modified(final int property)
  {
    visibility();
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    Controller.instance.unregister(this);
  }

  private void visibility()
  {
    final int punchcards = Controller.queryINT(400);
    switch (punchcards)
    {
    case 6:
    {
      // visibility left unchanged
    }
    break;
    default:
    {
      setVisibility(INVISIBLE);
    }
    break;
    }
  }
}
