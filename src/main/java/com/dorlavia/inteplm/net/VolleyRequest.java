/*
 * Builds a Volley StringRequest whose getParams returns the caller's map, so those pairs become
 * the form body of a POST or PUT request.
 */
package com.dorlavia.inteplm.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * StringRequest that sends the given parameters
 */
public class VolleyRequest {
	public static StringRequest newStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			final Map<String, String> params) {
		return new StringRequest(method, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
	}
}
