/*
 * A command button whose visibility and label follow the screen class name in property 1, the
 * content mode in 300, the punch card state in 400 and the category strings in 1100 and 1101. Each
 * handler either hides the button or defers to a narrower check, and categorized is the only place
 * that makes it visible. Any value not listed in a switch leaves visibility as it was.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.screen.Card;
import com.obtatra.punchcard.x.screen.Home;

import jargon.x.android.CommandButton;
import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

public class PreviousByCategory extends CommandButton implements Receiver
{
  public PreviousByCategory(final Context context, final AttributeSet attributes)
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
    switch (property)
    {
    case 1:
    {
      screen();
    }
    break;
    case 300:
    {
      content();
    }
    break;
    case 400:
    {
      punchcards();
    }
    break;
    case 1100:
    case 1101:
    {
      categorized();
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

  private void screen()
  {
    final String classname = Controller.querySTRING(1);
    final boolean ishome = Home.class.getName().equals(classname);
    final boolean iscard = Card.class.getName().equals(classname);

    if (!ishome && !iscard)
    {
      // On Home or Card the button stays as the other handlers left it; every other screen hides
      // it.
      setVisibility(INVISIBLE);
    }
  }

  private void content()
  {
    final int content = Controller.queryINT(300);
    switch (content)
    {
    case 0: // punch cards
    {
      punchcards();
    }
    break;
    case 1:
    {
      setVisibility(INVISIBLE);
    }
    break;
    case 2:
    {
      setVisibility(INVISIBLE);
    }
    break;
    default:
      break;
    }
  }

  private void punchcards()
  {
    final int value = Controller.queryINT(400);
    switch (value)
    {
    case 0:
    case 1:
    case 2:
    case 3:
    {
      setVisibility(INVISIBLE);
    }
    break;
    case 4:
    case 5:
    {
      categorized();
    }
    break;
    default:
      break;
    }
  }

  private void categorized()
  {
    try
    {
      // Hidden first, so a null category leaves it hidden. Example: a category set with a null
      // subcategory shows the xpreviousbycategory label; with both set, xback replaces it.
      setVisibility(INVISIBLE);

      final String category = Controller.querySTRING(1100);
      final String subcategory = Controller.querySTRING(1101);
      if (category != null)
      {
        setVisibility(VISIBLE);
        setText(R.string.xpreviousbycategory);
        if (subcategory != null)
        {
          setText(R.string.xback);
        }
      }
    }
    catch (Exception x)
    {
      DBG.m(x);
    }
  }
}
