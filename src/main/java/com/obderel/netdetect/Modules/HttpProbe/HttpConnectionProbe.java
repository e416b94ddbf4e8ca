/*
 * Sends one HTTP request to a URL over a chosen Android Network and classifies the outcome as
 * success, captive portal or failure for an HttpProbeListener. executeHttpProbe parses the URL,
 * then sendHttpProbe opens the connection through makeProbeConnection, times the response and
 * picks a listener method with HttpProbeResult's status-code rules. IOExceptions map to error
 * codes by exception type. The three-argument constructor supplies the Network and timeout that
 * makeProbeConnection uses.
 */
package com.obderel.netdetect.Modules.HttpProbe;

import android.net.Network;
import android.os.SystemClock;

import com.obderel.netdetect.Utils.NetDetectLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Optional;

public class HttpConnectionProbe {
    private final static String TAG = "HttpConnectionProbe";

    private HttpProbeListener mListener;

    private Network mNetwork;

    private int mHttpProbeTimeout;

    /**
     * Kept as the portal redirect target when the response has no Location header.
     */
    private String mUrl;

    // Chrome Desktop User Agent
    private static final String DEFAULT_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko)"
                    + " Chrome/60.0.3112.32 Safari/537.36";

    public interface HttpProbeListener {
        void onProbeSuccess(int responseCode, int rtt);

        void onProbePortal(int responseCode, String redirectUrl);

        void onProbeFailure(int responseCode, int errorCode);
    }

    public HttpConnectionProbe(HttpProbeListener listener) {
        mListener = listener;
    }

    public HttpConnectionProbe(HttpProbeListener listener, Network network, int httpProbeTimeout) {
        mListener = listener;
        mNetwork = network;
        mHttpProbeTimeout = httpProbeTimeout;
    }

    public void executeHttpProbe(String url) {
        mUrl = url;
        // makeURL returns null for null or malformed input; that is reported as 599 with
        // URL_INVALID, and no connection is opened.
        URL uri = makeURL(url);
        if (uri == null) {
            mListener.onProbeFailure(HttpProbeResult.FAILED_RESPONSE_CODE, HttpProbeResult.ERROR_CODE_HTTP_PROBE_URL_INVALID);
            NetDetectLog.e(TAG, "url is invalid: " + url);
            return;
        }

        sendHttpProbe(uri);
    }

    private void sendHttpProbe(URL url) {
        long requestTimestamp = 0L;
        long responseTimestamp = 0L;
        int rtt = HttpProbeResult.RTT_INVALID;
        String requestHeader = "";
        // Starts at 599 so an IOException thrown before any status arrives is reported with 599.
        int responseCode = HttpProbeResult.FAILED_RESPONSE_CODE;
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = makeProbeConnection(url);

            // HttpURLConnection rejects getRequestProperties once connected, so it is read before
            // getResponseCode opens the connection.
            requestHeader = urlConnection.getRequestProperties().toString();
            // elapsedRealtime is monotonic; the two readings bracket connect, request and response
            // headers, e.g. 1200 and 1350 give rtt 150 ms.
            requestTimestamp = SystemClock.elapsedRealtime();
            responseCode = urlConnection.getResponseCode();
            final String redirectUrl = urlConnection.getHeaderField("location");
            responseTimestamp = SystemClock.elapsedRealtime();
            rtt = (int) (responseTimestamp - requestTimestamp);

            // parse responseCode
            String msg = "time=" + rtt + "ms ret=" + responseCode
                    + " request=" + requestHeader + " headers=" + urlConnection.getHeaderFields();
            NetDetectLog.d(TAG, msg);

            // The three checks cover every code, so one listener call always follows: 204 is
            // success; 302 or 200 is a portal; 404 or 500 is a failure with ERROR_CODE_UNKNOWN.
            if (HttpProbeResult.isSuccessCode(responseCode)) {
                mListener.onProbeSuccess(responseCode, rtt);
            } else if (HttpProbeResult.isPortalCode(responseCode)) {
                // A portal response without a Location header falls back to the probe URL itself.
                mListener.onProbePortal(responseCode, Optional.ofNullable(redirectUrl).orElse(mUrl));
            } else if (HttpProbeResult.isFailedCode(responseCode)) {
                mListener.onProbeFailure(responseCode, HttpProbeResult.ERROR_CODE_UNKNOWN);
            }
        } catch (IOException e) {
            NetDetectLog.e(TAG, "http probe failed: " + e.getMessage());
            // The error code comes from the exception type; responseCode stays 599 unless
            // getResponseCode returned before the exception.
            if (e instanceof UnknownHostException) {
                mListener.onProbeFailure(responseCode, HttpProbeResult.ERROR_CODE_HTTP_PROBE_UNKNOWN_HOST);
            } else if (e instanceof SocketTimeoutException) {
                mListener.onProbeFailure(responseCode, HttpProbeResult.ERROR_CODE_HTTP_PROBE_SOCKET_TIMEOUT);
            } else {
                mListener.onProbeFailure(responseCode, HttpProbeResult.ERROR_CODE_UNKNOWN);
            }
        } finally {
            if (urlConnection != null) {
                // Runs on every path, including after listener calls, so the connection is
                // released whether or not a response arrived.
                urlConnection.disconnect();
            }
        }
    }

    private URL makeURL(String url) {
        URL urlObj = null;
        if (url != null) {
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                NetDetectLog.e(TAG, "Bad URL: " + url);
            }
        }
        return urlObj;
    }

    private HttpURLConnection makeProbeConnection(URL url) throws IOException {
        // Network.openConnection binds the request to this network instead of the default route;
        // one value in ms caps both connect and read waits, and disabling caches makes each probe
        // reach the server.
        final HttpURLConnection conn = (HttpURLConnection) mNetwork.openConnection(url);
        conn.setConnectTimeout(mHttpProbeTimeout);
        conn.setReadTimeout(mHttpProbeTimeout);
        conn.setRequestProperty("Connection", "close");
        conn.setUseCaches(false);
        conn.setRequestProperty("User-Agent", DEFAULT_USER_AGENT);
        return conn;
    }
}
