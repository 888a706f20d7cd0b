/*
 * Runs one ad request on a background daemon thread. request copies client and qualifier fields
 * into form parameters and starts the thread. run posts them and reports the parsed outcome to the
 * handler. Each instance serves one request, since the thread field is never cleared. cancel nulls
 * the handler so that a late result is dropped, and it also aborts the HTTP call.
 */
package com.pelreto.obtatra.android.sdk;

final class AdRequestTask extends AdRequest implements Runnable {
  private final AdHttpClient httpClient = new AdHttpClient("https://www.adserver.example/api/v1/");
	private volatile Thread thread;
	private final String placementId, apiKey;
	/**
	 * Volatile so that run sees a cancel made on another thread before it reports a result.
	 */
	private volatile ADRequestHandler handler;
	private RequestParams params;
	private AdRequestParams request;
	
	AdRequestTask(String apiKey, String placementId) {
	  DisplayUtils.checkNotNull(apiKey);
	  DisplayUtils.checkNotNull(placementId);
		this.placementId = placementId;
		this.apiKey = apiKey;
	}
	
	@Override final void cancel() {
	  handler = null;
    httpClient.cancel();
	}
	
	@Override final boolean request(ClientInfo clientInfo, Qualifier qualifier, ADRequestHandler handler) {
	  DisplayUtils.checkNotNull(clientInfo);
	  DisplayUtils.checkNotNull(qualifier);
	  DisplayUtils.checkNotNull(handler);
	  // A second call on the same instance returns false and sends nothing.
	  if (thread != null) return false;
	  this.handler = handler;
	  // Without a location, geo is sent as "0,0". Otherwise latitude 1.5 and longitude 2.0 give
	  // "1.5,2.0".
	  String geoString = clientInfo.geo != null ? "" + clientInfo.geo.latitude + "," + clientInfo.geo.longitude : "0,0";
	  request = new AdRequestParams();
    request.action = "request-ad";
    request.apiKey = apiKey;
    request.placementId = placementId;
    params = new RequestParams();
    params.add("unique_id", clientInfo.username);
    params.add("email", clientInfo.email);
    params.add("phone", clientInfo.phone);
    params.add("gender", clientInfo.gender);
    params.add("age", clientInfo.age);
    params.add("relationship", clientInfo.relationship);
    params.add("geo", geoString);
    params.add("keywords", qualifier.keywords);
    params.add("categories", qualifier.categorys);
    thread = new Thread(this, "ADManagerV1");
    thread.setPriority(Thread.NORM_PRIORITY);
    thread.setDaemon(true);
    thread.start();
	  return true;
	}
  
	@Override public final void run() {	  
	  AdResponseParser parser = new AdResponseParser();
	  try {
	    httpClient.execute(request, params, parser);
	  } catch (Exception e) {
	    ErrorLogger.log(e);
	  }
    // The handler is read once into a local so that a cancel between the null check and the
    // callback cannot cause a NullPointerException.
    ADRequestHandler currentHandler = handler;
	  if (currentHandler != null) {
	    Advertisement ad = parser.getAdvertisement();
	    if (ad != null) {
	      // Both callbacks run on this background thread, not on the caller's thread.
	      currentHandler.onADAvailable(ad);
	    } else {
	      currentHandler.onADUnAvailable(parser.getMessage());
	    }
	  }
	}
}
