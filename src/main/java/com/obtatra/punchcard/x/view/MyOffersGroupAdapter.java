/*
 * Adapter for the offers inside one opened group. bind replaces its contents with the given list.
 * Each row is inflated from the shared item layout when no recycled view is given, then decorated
 * with true as its flag, where MyOffersAdapter passes false.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.DBG;

import java.util.List;

class MyOffersGroupAdapter extends ArrayAdapter<XOffer> implements MyOffersGroupBinder
{
	private final int itemlayoutid;
	
	MyOffersGroupAdapter(Context context,int itemlayoutid)
	{
		super(context,itemlayoutid);
		this.itemlayoutid=itemlayoutid;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		View view=convertView;
		try
		{
			if(view==null)
			{
				final LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=vi.inflate(itemlayoutid,parent,false);
			}
			else
			;
			if(view instanceof Decorable)
			{
				final XOffer xoffer=getItem(position);
				((Decorable)view).decorate(xoffer,true);
			}
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
		return view;
	}
	
	@Override
	public void bind(List<XOffer> xoffers)
	{
		try
		{
			clear();
			// Unlike MyOffersAdapter.bind, this runs on the caller's thread. createGroupAdapter
			// calls it before the adapter is set on the list.
			for(XOffer xoffer:xoffers)
				add(xoffer);
			notifyDataSetChanged();
		}
		catch(Exception x)
		{DBG.m(x);}
	}
}
