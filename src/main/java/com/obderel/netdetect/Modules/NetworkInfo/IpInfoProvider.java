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

/**
 * Asks the ipinfo.io public service about the outbound address of the given network.
 */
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
            // Opening the connection through mNetwork sends the request over that network, even
            // when it is not the default.
            HttpURLConnection urlConnection = (HttpURLConnection) mNetwork.openConnection(url);
            urlConnection.setRequestMethod("GET");

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder content = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON.
                content.append(line);
            }
            reader.close();

            JSONObject json = new JSONObject(content.toString());
            // getString throws if any of these keys is missing, and that failure escapes as a
            // RuntimeException.
            String outbound_ip = json.getString("ip");
            String country = json.getString("country");
            String region = json.getString("region");
            String city = json.getString("city");
            String loc = json.getString("loc");
            String org = json.getString("org");
            String postal = json.getString("postal");
            String timezone = json.getString("timezone");
            return new NetworkInfoResult.IpInfo(outbound_ip, country, region, city, loc, org, postal, timezone);
        } catch (IOException | JSONException e) {
            // null is returned only when the URL cannot be built. Network and parse errors are
            // thrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
