/*
 * Plain holder for the endpoint action and the two identifiers that AdHttpClient puts into the
 * request URL.
 */
package com.pelreto.obtatra.android.sdk;

final class AdRequestParams {
  String action, apiKey, placementId;             
}
