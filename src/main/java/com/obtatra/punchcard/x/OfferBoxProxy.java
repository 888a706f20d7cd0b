package com.obtatra.punchcard.x;

import com.pelreto.obtatra.android.sdk.ADRequestHandler;
import com.pelreto.obtatra.android.sdk.Advertisement;
import com.pelreto.obtatra.android.sdk.ClientInfo;
import com.pelreto.obtatra.android.sdk.Obtatra;
import com.pelreto.obtatra.android.sdk.Qualifier;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

/**
 * One shared instance serves the offer box: it requests an ad for the keywords in property 2630
 * and hands an available one to the screen that asked.
 */
public class OfferBoxProxy
{
	/**
	 * The screen that asked for an offer; it presents the ad.
	 */
	public interface OfferBoxRequester
	{
		void presentAD(Obtatra obtatra, Advertisement ad);
	}

	public static final OfferBoxProxy instance = new OfferBoxProxy();

	private final Obtatra obtatra;

	private OfferBoxProxy()
	{
		obtatra = Obtatra.newInstance("YOUR_OBTATRA_KEY", "YOUR_OBTATRA_SECRET");
	}

	public void makeRequest(final OfferBoxRequester requester)
	{
		final Qualifier qualifier = new Qualifier();
		qualifier.keywords = Controller.querySTRING(2630);
		obtatra.requestAD(new ClientInfo(), qualifier, new ADRequestHandler()
		{
			@Override
			public void onADAvailable(final Advertisement ad)
			{
				requester.presentAD(obtatra, ad);
			}

			@Override
			public void onADUnAvailable(final String msg)
			{
				DBG.m("OfferBoxProxy: " + msg);
			}
		});
	}
}
