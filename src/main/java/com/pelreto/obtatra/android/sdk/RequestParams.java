/*
 * Ordered list of form fields that becomes the POST body. add keeps duplicate names and null
 * values as given.
 */
package com.pelreto.obtatra.android.sdk;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class RequestParams {
  final void add(String name, String value) {
    params.add(new BasicNameValuePair(name, value));
  }
	final List<NameValuePair> params = new ArrayList<NameValuePair>();
}
