/*
 * Maps transport failures into the RPC error model and supplies transport clients: constructing
 * the factory registers an RpcException converter that marks each HttpResponseException as an HTTP
 * protocol error carrying its status code and message, and create hands out clients backed by the
 * given context.
 */
package com.bytedance.rpc.transport;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.rpc.RpcContext;
import com.bytedance.rpc.RpcException;
import com.bytedance.rpc.transport.ttnet.DefaultTransportClient;

public class TTNetTransportClientFactory implements TransportClientFactory {

    public TTNetTransportClientFactory() {
        RpcException.addConverter(new RpcException.Converter() {
            @Override
            public void convert(Throwable throwable, RpcException.Builder builder) {
                // Other throwable types leave the builder unchanged.
                if (throwable instanceof HttpResponseException) {
                    HttpResponseException he = (HttpResponseException) throwable;
                    builder.setHttpProtocolError(true)
                            .setInfo(he.getStatusCode(), he.getMessage());
                }
            }
        });
    }

    @Override
    public TransportClient create(RpcContext rpcContext, boolean webSocket) {
        // The webSocket flag is not consulted; each call returns a new client.
        return new DefaultTransportClient(rpcContext);
    }
}
