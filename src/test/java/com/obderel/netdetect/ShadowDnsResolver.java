/*
 * Stands in for the platform DNS resolver under Robolectric: both query overloads resolve the name
 * with the JVM's InetAddress.getAllByName on the given executor and report through the callback.
 * The overload taking nsType drops it and delegates, so a request for one record type still gets
 * every address the JVM finds.
 */
package com.obderel.netdetect;

import android.net.DnsResolver;
import android.net.Network;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Test stand-in for the platform resolver (netd): answers from the JVM's own name lookup.
 */
@Implements(DnsResolver.class)
public class ShadowDnsResolver {

    @Implementation
    protected void query(Network network, String domain, int flags, Executor executor,
                         CancellationSignal cancellationSignal, DnsResolver.Callback<? super List<InetAddress>> callback) {
        executor.execute(() -> {
            try {
                // The answer carries rcode 0; a name the JVM cannot resolve goes to onError as
                // ERROR_SYSTEM instead.
                callback.onAnswer(Arrays.asList(InetAddress.getAllByName(domain)), 0);
            } catch (UnknownHostException e) {
                callback.onError(new DnsResolver.DnsException(DnsResolver.ERROR_SYSTEM, e));
            }
        });
    }

    @Implementation
    protected void query(Network network, String domain, int nsType, int flags, Executor executor,
                         CancellationSignal cancellationSignal, DnsResolver.Callback<? super List<InetAddress>> callback) {
        query(network, domain, flags, executor, cancellationSignal, callback);
    }
}
