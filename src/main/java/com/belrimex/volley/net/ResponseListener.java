/*
 * Joins Volley's success and error callbacks into one type, so a single object can serve as both.
 */
package com.belrimex.volley.net;

import com.android.volley.Response;

public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
