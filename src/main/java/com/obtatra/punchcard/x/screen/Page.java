package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;

import jargon.x.android.Controller;

/**
 * A web page in the app, opened from a deep link (extra "url"). The page view reads the URL from
 * property 1750; property 1751 closes the screen, and property 1 (HomeScreen) opens another in its
 * place.
 */
public class Page extends Screen
{
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Controller.instance.requestSTRING(1750, getIntent().getStringExtra("url"));
    setContentView(R.layout.xpage);
  }

  @Override
  public void modified(final int property)
  {
    super.modified(property);
    switch (property)
    {
    case 1:
      screen(true);
      break;
    case 1751:
      finish();
      break;
    default:
      break;
    }
  }
}
