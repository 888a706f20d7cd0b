/*
 * Top-level offers adapter. bind posts its work to the list view, which rebuilds the rows there:
 * each group's first offer becomes a row, with the group size stored as that offer's count. Full
 * groups are kept in the same order as the rows, so createGroupAdapter can find a row's group by
 * its position.
 */
package com.obtatra.punchcard.x.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obtatra.punchcard.x.XOffer;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
class MyOffersAdapter extends ArrayAdapter<XOffer> implements MyOffersBinder
{
	/**
	 * Parallel to the rows: groups.get(i) holds every offer behind row i. Null or empty groups are
	 * skipped for both the rows and this list.
	 */
	final List<List<XOffer>> groups=new LinkedList(); 
	private final int itemlayoutid;
	private final View parentview;
	
	public MyOffersAdapter(Context context,int itemlayoutid,View parentview)
	{
		super(context,itemlayoutid);
		this.itemlayoutid=itemlayoutid;
		this.parentview=parentview;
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
				((Decorable)view).decorate(xoffer,false);
			}
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
		return view;
	}
	
	@Override
	public void bind(final List<List<XOffer>> xoffers)
	{
		Runnable run=new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					clear();
					groups.clear();
					final List<XOffer> myoffers=new LinkedList();
					for(List<XOffer> group:xoffers)
					{
						if(group==null||group.isEmpty())
							continue;
						XOffer myoffer=group.get(0);
						List<XOffer> grouping=new LinkedList<>();
						for(XOffer xoffer:group)
							grouping.add(xoffer);
						// Example: a group of three offers puts its first offer on a row with
						// count 3. select and makeremovable read this count to tell groups from
						// single offers.
						myoffer.setCount(grouping.size());
						myoffers.add(myoffer);
						groups.add(grouping);
					}
					for(XOffer myoffer:myoffers)
						add(myoffer);
					notifyDataSetChanged();
					// regroup raises Controller id 902 when a group is open, and MyOffers handles
					// id 902 by returning to the rebuilt top-level list.
					MyOffersAdapter.regroup();
				}
				catch(Exception x)
				{DBG.m(x);}
			}
		};
		parentview.post(run);
	}
	
	ArrayAdapter<XOffer> createGroupAdapter(Context context,int position)
	{
		final MyOffersGroupAdapter groupadapter=new MyOffersGroupAdapter(context,itemlayoutid);
		try
		{
			List<XOffer> xoffers=groups.get(position);
			if(xoffers!=null)
				groupadapter.bind(xoffers);
			else
			;
		}
		catch(Exception x)
		{DBG.m(x);}
		return groupadapter;
	}
	
	static void regroup()
	{
		final boolean grouped=Controller.queryBOOL(901);
		if(grouped)
			Controller.instance.requestBOOL(902,true);
		else
		;
	}
}
