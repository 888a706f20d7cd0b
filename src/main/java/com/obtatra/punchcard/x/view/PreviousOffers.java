/*
 * A command button shown only when int property 300 is 2, int property 900 is 0 or 1, and boolean
 * property 901 is true. It hides itself when 300 is 0 or 1, when 900 is 2 to 4, or when 901 is
 * false, and any value outside these sets leaves visibility unchanged. Changes to 300, 900, 901
 * and 905 all re-run the same chain from content, so no property is acted on alone.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.Receiver;

public class PreviousOffers extends CommandButton implements Receiver
{
  public PreviousOffers(final Context context, final AttributeSet attributes)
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
    case 300:
    {
      content();
    }
    break;
    case 900:
    case 901:
    // 905 triggers a re-check. Each goes through the content state, which defers to offers and
    // then to grouping.
    case 905:
    {
      content();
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

  private void content()
  {
    final int content = Controller.queryINT(300);
    switch (content)
    {
    case 0: // punch cards
    {
      setVisibility(INVISIBLE);
    }
    break;
    case 1:
    {
      setVisibility(INVISIBLE);
    }
    break;
    case 2:
    {
      offers();
    }
    break;
    default:
      break;
    }
  }

  private void group()
  {
    final boolean grouped = Controller.queryBOOL(901);
    setVisibility(grouped ? VISIBLE : INVISIBLE);
  }

  private void offers()
  {
    final int value = Controller.queryINT(900);
    switch (value)
    {
    case 0:
    case 1:
    {
      group();
    }
    break;
    case 2:
    case 3:
    case 4:
    {
      setVisibility(INVISIBLE);
    }
    break;
    default:
      break;
    }
  }
}
