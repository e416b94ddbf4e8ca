/*
 * Resolves the host part of a URL on a specific Android Network with android.net.DnsResolver,
 * bypassing the resolver cache, and reports to a DnsResolverListener. executeDnsResolve checks the
 * URL and host, then sendDnsProbe starts an asynchronous query and blocks the calling thread on a
 * shared CompletableFuture that the resolver callback completes. The wait is capped at mTimeout
 * milliseconds. Each executeDnsResolve call ends in one listener call, success or failure, and the
 * future belongs to the instance, so one instance carries one answer.
 */
package com.obderel.netdetect.Modules.DnsProbe;

import android.net.DnsResolver;
import android.net.Network;

import com.obderel.netdetect.API.NetDetectConstant;
import com.obderel.netdetect.Utils.NetDetectLog;
import com.obderel.netdetect.Utils.URLUtils;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DnsResolverService {
    private static final String TAG = "DnsResolverService";

    private DnsResolverListener mListener;
    private DnsResolver mDnsResolver;
    private Network mNetwork;
    private int mTimeout;

    /**
     * Shared by mCallback (writer) and sendDnsProbe (reader); a CompletableFuture completes only
     * once, so the first answer or error this instance receives is what every later get returns.
     */
    private final CompletableFuture<List<InetAddress>> mResultRef = new CompletableFuture<>();

    public interface DnsResolverListener {
        void onDnsResolveSuccess(String hostname, List<InetAddress> addresses);

        void onDnsResolveFailed(String hostname, int errorCode);
    }

    private final DnsResolver.Callback<List<InetAddress>> mCallback = new DnsResolver.Callback<List<InetAddress>>() {
        @Override
        public void onAnswer(List<InetAddress> answer, int rcode) {
            // rcode 0 is the DNS NOERROR code; a non-zero code or an empty list is turned into
            // UnknownHostException so the waiter sees an ExecutionException and reports
            // ERROR_CODE_UNKNOWN_HOST.
            if (rcode == 0 && answer != null && !answer.isEmpty()) {
                mResultRef.complete(answer);
            } else {
                NetDetectLog.e(TAG, "DNS resolve has answer but empty.");
                mResultRef.completeExceptionally(new UnknownHostException());
            }
        }

        @Override
        public void onError(DnsResolver.DnsException error) {
            NetDetectLog.e(TAG, "DNS error resolving. ", error);
            // Resolver errors take the same ExecutionException path as an empty answer.
            mResultRef.completeExceptionally(error);
        }
    };


    public DnsResolverService(DnsResolverListener listener, Network network, int timeout) {
        mListener = listener;
        mNetwork = network;
        mTimeout = timeout;
        mDnsResolver = DnsResolver.getInstance();
    }

    public void executeDnsResolve(String url, int dnsType) {
        // A null URL from URLUtils.makeURL is reported as URL_INVALID with a null hostname, and no
        // query is sent.
        URL uri = URLUtils.makeURL(url);
        if (uri == null) {
            NetDetectLog.e(TAG, "url is invalid: " + url);
            mListener.onDnsResolveFailed(null, DnsResolverResult.ERROR_CODE_URL_INVALID);
            return;
        }
        String hostname = uri.getHost();
        if (hostname == null) {
            NetDetectLog.e(TAG, "hostname is null");
            mListener.onDnsResolveFailed(null, DnsResolverResult.ERROR_CODE_HOST_INVALID);
            return;
        }
        sendDnsProbe(hostname, dnsType);
    }


    private void sendDnsProbe(String hostname, int dnsType) {
        // errorCode and result are what the finally block reads to choose the single listener
        // call, so every exit path must leave them set.
        int errorCode = DnsResolverResult.ERROR_CODE_UNKNOWN;
        List<InetAddress> addressList = null;
        boolean result = false;

        // dnsType 0 queries all record types
        if (dnsType == NetDetectConstant.TYPE_AUTO) {
            // The overload without a record type asks for both A and AAAA records; Runnable::run
            // runs the callback on the resolver's own thread, and the null cancellation signal
            // means the query is never cancelled.
            mDnsResolver.query(mNetwork, hostname, DnsResolver.FLAG_NO_CACHE_LOOKUP, Runnable::run, null, mCallback );
        } else {
            // Any other dnsType is passed straight through as the record type to query.
            mDnsResolver.query(mNetwork, hostname, dnsType, DnsResolver.FLAG_NO_CACHE_LOOKUP, Runnable::run, null, mCallback );
        }

        try {
            // Blocks up to mTimeout ms; with 3000, a resolver silent for 3 s raises
            // TimeoutException.
            addressList = mResultRef.get(mTimeout, TimeUnit.MILLISECONDS);
            result = addressList != null;
        } catch (TimeoutException | InterruptedException e) {
            errorCode = DnsResolverResult.ERROR_CODE_TIMEOUT;
            NetDetectLog.e(TAG, "DNS resolve timeout: ", e);
            // The return still runs the finally block, which then reports failure with the
            // errorCode set here.
            return;
        } catch (ExecutionException e) {
            errorCode = DnsResolverResult.ERROR_CODE_UNKNOWN_HOST;
            NetDetectLog.e(TAG, "DNS resolve error: ", e);
            return;
        } finally {
            // result is true only when addressList is non-null, so isEmpty cannot be reached with
            // a null list.
            if (result && !addressList.isEmpty()) {
                mListener.onDnsResolveSuccess(hostname, addressList);
            } else {
                mListener.onDnsResolveFailed(hostname, errorCode);
            }
        }
    }
}
