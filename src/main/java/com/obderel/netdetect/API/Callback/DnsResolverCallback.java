/*
 * Receives the outcome of a DNS resolution probe as one result object.
 */
package com.obderel.netdetect.API.Callback;

import com.obderel.netdetect.Modules.DnsProbe.DnsResolverResult;

public interface DnsResolverCallback {
    void onDnsResolverResult(DnsResolverResult dnsResolverResult);
}
