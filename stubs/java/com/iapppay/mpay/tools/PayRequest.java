/*
 * Stand-in for the iapppay SDK class PayRequest, because the SDK and its server cannot be had here.
 * It joins the order parameters into a URL query string signed with the MD5 of it plus the app key.
 */
package com.iapppay.mpay.tools;

import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayRequest {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParam(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    public String genSignedUrlParamString(String appKey) {
        Log.i("SDKApi", "genSignedUrlParamString " + params.keySet());
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((query + appKey).getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b & 0xff));
            }
            return query.append("sign=").append(sign).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
