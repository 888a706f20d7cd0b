/*
 * Callback interface for list row views. Adapters pass each item to the matching decorate
 * overload, and each row fills its own child views from it, leaving unused overloads empty.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.XCard;
import com.obtatra.punchcard.x.XCategory;
import com.obtatra.punchcard.x.XLocation;
import com.obtatra.punchcard.x.XOffer;

public interface Decorable
{
    void decorate(XCard card);
    void decorate(XOffer offer, boolean pitched);
    void decorate(XLocation location);
    void decorate(XCategory category);
}
