/*
 * Fetches the public IP and its location details from ipinfo.io over one given Network and parses
 * the JSON reply into an IpInfo. It returns null only when the URL cannot be built. Network and
 * parse errors are rethrown unchecked, so callers must catch RuntimeException.
 */
package com.obderel.netdetect.Modules.NetworkInfo;

import android.content.Context;
import android.net.Network;

import com.obderel.netdetect.Utils.NetDetectLog;
import com.obderel.netdetect.Utils.URLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class IpInfoProvider {
    private static final String TAG = "IpInfoProvider";
    private static final String PARSEURL = "https://ipinfo.io/json";
    private final Context mContext;
    private final Network mNetwork;

    public IpInfoProvider(Context context, Network network) {
        mContext = context;
        mNetwork = network;
    }

    public NetworkInfoResult.IpInfo getIpInfo() {
        URL url = URLUtils.makeURL(PARSEURL);
        if (url == null) {
            NetDetectLog.e(TAG, "url is invalid: " + PARSEURL);
            return null;
        }

        try {
            // Opening through mNetwork sends the request over that network rather than the process
            // default, so the reported IP belongs to it.
            HttpURLConnection urlConnection = (HttpURLConnection) mNetwork.openConnection(url);
            try {
                urlConnection.setRequestMethod("GET");

                StringBuilder content = new StringBuilder();
                // Lines are joined with no separator, which keeps the JSON valid since line breaks
                // in it can only be whitespace between tokens.
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                }

                JSONObject json = new JSONObject(content.toString());
                // getString throws if "ip" is missing, and that failure escapes as a
                // RuntimeException. The other keys are optional and default to an empty string.
                String outbound_ip = json.getString("ip");
                String country = json.optString("country");
                String region = json.optString("region");
                String city = json.optString("city");
                String loc = json.optString("loc");
                String org = json.optString("org");
                String postal = json.optString("postal");
                String timezone = json.optString("timezone");
                return new NetworkInfoResult.IpInfo(outbound_ip, country, region, city, loc, org, postal, timezone);
            } finally {
                // Runs on success and on every exception, including the parse errors below.
                urlConnection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // A connection failure, an HTTP error status (getInputStream throws for it) or a
            // malformed reply all reach the caller as RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
