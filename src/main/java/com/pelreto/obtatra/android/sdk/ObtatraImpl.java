/*
 * Implements the public SDK calls around one current AdRequest kept in RequestHolder. requestAD
 * fills a missing geo from Locator, installs a new AdRequestTask and cancels the one it replaces,
 * so only the latest request can report. cancelAD removes and cancels the current request.
 * presentAD launches the ad activity with the stored loading message.
 */
package com.pelreto.obtatra.android.sdk;

import android.content.Context;
import android.location.Location;
import android.util.Log;

final class ObtatraImpl extends Obtatra {
  private final RequestHolder holder = new RequestHolder();
  private final String placementId, apiKey;
  private final Locator locator = new Locator();
  private String loadingMessage;
  
	ObtatraImpl(String apiKey, String placementId) {
	  DisplayUtils.checkNotNull(apiKey);
	  DisplayUtils.checkNotNull(placementId);
	  // After the null checks, validateKeys only has empty strings left to reject.
	  validateKeys(apiKey, placementId);
	  this.apiKey = apiKey;
	  this.placementId = placementId;
		Log.d("DBG", "Obtatra SDK V1");
	}
	
	private static void validateKeys(String apiKey, String placementId) throws IllegalArgumentException {
	  if (apiKey == null || apiKey.length() < 1) throw new IllegalArgumentException("INVALID API-KEY: " + apiKey);
	  if (placementId == null || placementId.length() < 1) throw new IllegalArgumentException("INVALID PLACEMENT-ID: " + placementId);
  }

  @Override public final void cancelAD() {
    AdRequest current;
    // Only one caller can take a given request out of the holder, so that request is cancelled at
    // most once.
    synchronized (holder) {
      current = holder.current;
      holder.current = null;
    }
    if (current != null) {
      current.cancel();
    }
  }

  @Override public final boolean presentAD(Context context, Advertisement advertisement) {
    DisplayUtils.checkNotNull(context);
    DisplayUtils.checkNotNull(advertisement);
    // The launcher clamps width and height to 64..4096.
    AdPresenter presenter = new AdActivityLauncher(context, advertisement.url, advertisement.width, advertisement.height);
    presenter.setMessage(loadingMessage);
		presenter.show();
	  return true;
	}
  
  @Override public final boolean requestAD(ClientInfo clientInfo, Qualifier qualifier, ADRequestHandler adRequestHandler) {
    DisplayUtils.checkNotNull(clientInfo);
    DisplayUtils.checkNotNull(qualifier);
    DisplayUtils.checkNotNull(adRequestHandler);
    clientInfo = ClientInfo.copy(clientInfo);
    qualifier = Qualifier.copy(qualifier);
    // A geo supplied by the caller takes precedence over the Locator's reading.
    if (clientInfo.geo == null) {
      Location location = Locator.getBestLocation();
      if (location != null) {
        clientInfo.geo = new GEO(location);
      }
    }
    AdRequest adRequest = new AdRequestTask(apiKey, placementId);
    AdRequest oldRequest;
    synchronized (holder) {
      oldRequest = holder.current;
      holder.current = adRequest;
    }
    // The replaced task is cancelled after the new one is installed, which nulls its handler so
    // its late result never reaches the caller.
    if (oldRequest != null) {
      oldRequest.cancel();
    }
	  // A fresh task has no thread yet, so this returns true.
	  return adRequest.request(clientInfo, qualifier, adRequestHandler);
	}
  
  @Override public final void setLoadingMessage(String loadingMessage) {
    if (loadingMessage == null) {
      loadingMessage = "";
    }
    // A null message becomes empty. A longer message is cut to the limit and "..." is appended, so
    // the stored text can be three characters over the limit.
    if (loadingMessage.length() > MAX_LOADING_MESSAGE_LENGTH) {
      loadingMessage = loadingMessage.substring(0, MAX_LOADING_MESSAGE_LENGTH) + "...";
    }
    this.loadingMessage = loadingMessage;
  }

  @Override public final void startLocating(Context context) {
    DisplayUtils.checkNotNull(context);
    locator.start(context);
  }

  @Override public final void stopLocating() {
    locator.stopUpdates();
    Log.d("DBG", "Locator.stop");
  }
}
