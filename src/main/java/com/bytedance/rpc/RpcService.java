/*
 * Static entry point of the RPC framework, holding one global RpcContext and RpcInvoker that init
 * creates once and every later call shares. getProxy wraps an interface in a JDK dynamic proxy
 * whose RpcInvocationHandler carries the shared invoker plus a per-interface RpcInvokeContext,
 * cached in a map keyed by interface class. Interceptors are added either globally on the shared
 * context or per interface on those cached contexts. Config updates go to the global context and,
 * when flag 9 changed, to every cached per-interface context. Methods calling
 * throwIfNotInitialized need init to have run first; the logging setters work at any time.
 */
package com.bytedance.rpc;

import android.app.Application;

import com.bytedance.rpc.annotation.RpcBizParam;
import com.bytedance.rpc.callback.RpcInterceptor;
import com.bytedance.rpc.callback.RpcInvokeInterceptor;
import com.bytedance.rpc.log.LogInterceptor;
import com.bytedance.rpc.log.LogLevel;
import com.bytedance.rpc.log.Loggable;
import com.bytedance.rpc.log.Logger;
import com.bytedance.rpc.serialize.SerializeFactory;
import com.bytedance.rpc.serialize.SerializeManager;
import com.bytedance.rpc.serialize.SerializeType;
import com.bytedance.rpc.transport.TransportClientFactory;
import com.bytedance.rpc.transport.TransportRequestInterceptor;
import com.bytedance.rpc.transport.TransportResultInterceptor;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 这是RPC框架的接口类，用以初始化、RPC实现、基本配置修改
 */
@SuppressWarnings("unused")
public class RpcService {
    /**
     * Null until init; read without locking by the double-checked init and by isInitialized, hence
     * volatile, and no code in this class sets it back to null.
     */
    private static volatile RpcContext sContext;
    /**
     * One RpcInvokeContext per interface class, created lazily; reads and writes are synchronized
     * on the map itself.
     */
    private static Map<Class<?>, RpcInvokeContext> sRpcInvokeContext = new HashMap<>(4);
    /**
     * Assigned in the same locked block as sContext, so once sContext is non-null the invoker
     * built from it is set too.
     */
    private static volatile RpcInvoker sRpcInvoker;

    /**
     * 必须在使用服务前初始化，否则所有API都将失效
     * @param application 业务的app
     * @param config      配置信息
     */
    public static void init(Application application, RpcConfig config) {
        if (application == null || config == null) {
            throw new RuntimeException("parameters of RpcService.init should not be null ");
        }
        if (Logger.isLoggableD()) {
            Logger.d(String.format("rpc: init config=%s", config));
        }
        // Double-checked locking: only the first successful call builds the context, so a later
        // init with a different config is ignored; updateRpcConfig is the way to change settings
        // afterwards.
        if (sContext == null) {
            synchronized (RpcService.class) {
                if (sContext == null) {
                    sContext = new RpcContext(application, config);
                    sRpcInvoker = new RpcInvoker(sContext);
                }
            }
        }
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /**
     * 注册通用的模型，重复注册会直接覆盖
     * @param model 模型的实例，class必须带有RpcBizParam注解才有效
     */
    public static void registerBizModel(Object model) {
        // A null model is ignored even before init, so this returns without throwing.
        if (model == null) {
            return;
        }
        throwIfNotInitialized();
        // The annotation's value is the registration key; without the annotation the model is only
        // logged at debug level and never registered.
        RpcBizParam util = model.getClass().getAnnotation(RpcBizParam.class);
        if (util == null) {
            if (Logger.isLoggableD()) {
                Logger.d(String.format("rpc: registerBizCommonModel with wrong argument=%s,"
                        + "it should have annotation RpcBizParam", model));
            }
        } else {
            sContext.registerBizModel(util.value(), model);
        }
    }

    /**
     * 获得接口类的动态代理，通过proxy发起请求使用该接口类对应的invokeContext
     * @param interfaceClass 必须是带有RpcMethod的接口
     * @param <T>            模板
     * @return 接口的动态代理，其context见 {@link #getRpcInvokeContext(Object)}
     */
    public static synchronized <T> T getProxy(Class<T> interfaceClass) {
        // Each call builds a new proxy instance, but every proxy of the same interface shares the
        // single cached invoke context from getRpcInvokeContext.
        throwIfNotInitialized();
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass},
                new RpcInvocationHandler(interfaceClass, sRpcInvoker, getRpcInvokeContext(interfaceClass)));
    }

    public static RpcContext getRpcContext() {
        throwIfNotInitialized();
        return sContext;
    }

    public static RpcConfig getRpcConfig() {
        throwIfNotInitialized();
        return sContext.getRpcConfig();
    }

    /**
     * 更新配置信息
     * @param config 通过 {@link RpcConfig.Builder} 构造的配置
     * @return 如果实际有更新返回true，否则返回false
     */
    public static boolean updateRpcConfig(RpcConfig config) {
        // Stays false for a null config or when computeChangedFlag finds no difference from the
        // current config.
        boolean updated = false;
        if (config != null) {
            throwIfNotInitialized();
            // Compares the new config with the one in use; any non-zero flag counts as a change
            // and triggers the update.
            int flag = config.computeChangedFlag(getRpcConfig(), true);
            if (flag != 0) {
                updated = true;
                updateContextConfig(config);
            }
        }
        return updated;
    }

    /**
     * 获取独立的rpc context，接口定义必须带有RpcMethod
     * @param target 接口类或者由 {@link #getProxy(Class)} 创建的动态代理
     * @return 如果target是{@link java.lang.Class}，那么会从缓存中直接获得实例，一个接口类只有一个context
     *          如果是其他类型的实例(默认目标是动态代理)，那么会从实例中直接获取
     * @throws IllegalArgumentException target既不是Class也不是动态代理
     */
    public static RpcInvokeContext getRpcInvokeContext(Object target) {
        // A Class is looked up in the cache and its context created on first use, so the init
        // check only runs on a cache miss.
        if (target instanceof Class<?>) {
            synchronized (sRpcInvokeContext) {
                RpcInvokeContext result = sRpcInvokeContext.get(target);
                if (result == null) {
                    throwIfNotInitialized();
                    result = createRPContext();
                    sRpcInvokeContext.put((Class<?>) target, result);
                }
                return result;
            }
        }
        // Any other target must be a JDK proxy whose handler is an RpcInvocationHandler; a null
        // target fails at getClass with a NullPointerException.
        if (Proxy.isProxyClass(target.getClass())) {
            RpcInvocationHandler invocationHandler = (RpcInvocationHandler) Proxy.getInvocationHandler(target);
            return invocationHandler.getRpcInvokeContext();
        } else {
            throw new IllegalArgumentException(target.getClass().getName() + " class is not a proxy class ");
        }
    }

    /**
     * 添加拦截器，没有指定接口时添加到Application全局(对每一个接口的每一个方法都有效)，
     * 否则添加到各个接口对应的context
     * @param rpcInterceptor 自定义的拦截器
     * @param targetInterface 需要配置的目标接口集，可以有多个
     */
    public static void addRpcInterceptor(RpcInterceptor rpcInterceptor, Class<?>... targetInterface) {
        if (rpcInterceptor == null) {
            return;
        }
        // With no interfaces the interceptor goes to the global context; otherwise each non-null
        // interface gets it, creating that interface's context if it does not exist yet.
        if (targetInterface == null || targetInterface.length == 0) {
            sContext.addRpcInterceptor(rpcInterceptor);
        } else {
            for (Class<?> aClass : targetInterface) {
                if (aClass != null) {
                    getRpcInvokeContext(aClass).addRpcInterceptor(rpcInterceptor);
                }
            }
        }
    }

    /**
     * 移除拦截器，没有指定接口时从Application全局移除，否则从各个接口对应的context移除
     * @param rpcInterceptor 自定义的拦截器
     * @param targetInterface 需要配置的目标接口集，可以有多个
     */
    public static void removeRpcInterceptor(RpcInterceptor rpcInterceptor, Class<?>... targetInterface) {
        // A null interceptor is a no-op; removal mirrors addRpcInterceptor, global when no
        // interface is given.
        if (rpcInterceptor != null) {
            throwIfNotInitialized();
            if (targetInterface == null || targetInterface.length == 0) {
                sContext.removeRpcInterceptor(rpcInterceptor);
            } else {
                for (Class<?> aClass : targetInterface) {
                    if (aClass != null) {
                        getRpcInvokeContext(aClass).removeRpcInterceptor(rpcInterceptor);
                    }
                }
            }
        }
    }

    /**
     * 添加对Request的拦截，修改访问地址，或者修改request data
     * @param requestInterceptor 自定义拦截器
     */
    public static void addTransportRequestInterceptor(TransportRequestInterceptor requestInterceptor) {
        // Transport interceptors live only on the global context; a null argument is ignored.
        if (requestInterceptor != null) {
            sContext.addTransportRequestInterceptor(requestInterceptor);
        }
    }

    /**
     * 删除在 {@link #addTransportRequestInterceptor(TransportRequestInterceptor)} 中添加的拦截器
     * @param requestInterceptor 自定义拦截器
     */
    public static void removeTransportRequestInterceptor(TransportRequestInterceptor requestInterceptor) {
        if (requestInterceptor != null) {
            sContext.removeTransportRequestInterceptor(requestInterceptor);
        }
    }

    /**
     * 添加对 RPC Response的拦截
     * @param resultInterceptor 自定义的拦截器
     */
    public static void addTransportResultInterceptor(TransportResultInterceptor resultInterceptor) {
        if (resultInterceptor != null) {
            sContext.addTransportResultInterceptor(resultInterceptor);
        }
    }

    /**
     * 添加全局的拦截器
     * 提醒：该注册的全局拦截器没有被归类，即在所有接口上都有效
     * @param rpcInvokeInterceptor 自定义的拦截器
     */
    public static void addRpcInvokeInterceptor(RpcInvokeInterceptor rpcInvokeInterceptor) {
        // Invoke interceptors are global only, with no per-interface variant.
        if (rpcInvokeInterceptor != null) {
            sContext.addRpcInvokeInterceptor(rpcInvokeInterceptor);
        }
    }

    /**
     * 移除在 {@link #addRpcInvokeInterceptor(RpcInvokeInterceptor)} 中添加的全局拦截器
     * @param rpcInvokeInterceptor 自定义的拦截器
     */
    public static void removeRpcInvokeInterceptor(RpcInvokeInterceptor rpcInvokeInterceptor) {
        if (rpcInvokeInterceptor != null) {
            sContext.removeRpcInvokeInterceptor(rpcInvokeInterceptor);
        }
    }

    /**
     * 移除在 {@link #addTransportResultInterceptor(TransportResultInterceptor)} 中添加的拦截器
     * @param resultInterceptor 自定义的拦截器
     */
    public static void removeTransportResultInterceptor(TransportResultInterceptor resultInterceptor) {
        if (resultInterceptor != null) {
            sContext.removeTransportResultInterceptor(resultInterceptor);
        }
    }

    /**
     * 设置对外的承接网络层的对象
     * @param transportFactory 网络层工厂
     */
    public static void setTransportFactory(TransportClientFactory transportFactory) {
        throwIfNotInitialized();
        sRpcInvoker.setTransportFactory(transportFactory);
    }

    /**
     * 获得序列化管理器
     * @return 内部管理 {@link com.bytedance.rpc.serialize.SerializeType} 类型
     */
    public static SerializeManager getSerializeManager() {
        throwIfNotInitialized();
        return sRpcInvoker.getSerializeManager();
    }

    /**
     * 注册序列化方式
     * @param serializeFactory 外部注册的序列化对象，可以有自己的类型
     */
    public static void registerSerializeFactory(SerializeFactory serializeFactory) {
        throwIfNotInitialized();
        sRpcInvoker.registerSerializeFactory(serializeFactory);
    }

    /**
     * 移除序列化方式
     * @param type 需要移除的序列化类型
     */
    public static void removeSerializeFactory(SerializeType type) {
        // Before init this is a silent no-op, unlike registerSerializeFactory, which throws.
        if (sRpcInvoker != null) {
            sRpcInvoker.removeSerializeFactory(type);
        }
    }

    /**
     * 创建默认的builder
     * @return 基于已经初始化的config进行copy
     * 如果没有初始化，那么会构造一个新的builder
     */
    public static RpcConfig.Builder createRpcConfigBuilder() {
        // Before init a default builder is returned; afterwards the builder starts from the config
        // currently in use, so only the changed fields need setting.
        if (sContext == null) {
            return new RpcConfig.Builder();
        } else {
            return sContext.getRpcConfig().toBuilder();
        }
    }

    /**
     * 获取当前的RequestId，通过该Id，可以使用 {@link #cancelRequest(int)}进行取消
     * @return 最近发起的请求id
     */
    public static int getLatestRequestId() {
        // This method and the next two delegate to the invoker without the init check.
        return sRpcInvoker.getLatestRequestId();
    }

    /**
     * 取消对应的request
     * @param id 请求id
     */
    public static void cancelRequest(int id) {
        sRpcInvoker.cancelRequest(id);
    }

    /**
     * 获取请求修改器
     * @return 用于修改请求的 {@link RequestModifier}
     */
    public static RequestModifier getRpcRequestModify() {
        return sRpcInvoker.getRequestModifier();
    }

    //以下是修改日志及其属性的接口
    //================================================

    /**
     * set the level of the log
     * @param level {@link LogLevel}
     */
    public static void setLogLevel(LogLevel level) {
        // Log settings are static on Logger and take effect even before init.
        Logger.setLogLevel(level);
    }

    /**
     * set the tag of the log
     * @param tag log tag
     */
    public static void setLogTag(String tag) {
        Logger.setLogTag(tag);
    }

    /**
     * set the delegate of the log
     * @param logDelegate custom log class
     */
    public static void setLogDelegate(Loggable logDelegate) {
        Logger.setLogDelegate(logDelegate);
    }

    /**
     * set the intercept of the rpc log
     * @param logInterceptor custom intercept
     */
    public static void setLogInterceptor(LogInterceptor logInterceptor) {
        Logger.setLogIntercept(logInterceptor);
    }

    //=============================================================

    private static void updateContextConfig(RpcConfig config) {
        // The global context is updated first; cached per-interface contexts are only refreshed
        // when config.changed(9) is true and at least one context exists.
        sContext.updateRpcConfig(config);
        if (config.changed(9) && !sRpcInvokeContext.isEmpty()) {
            synchronized (sRpcInvokeContext) {
                for (Map.Entry<Class<?>, RpcInvokeContext> entry : sRpcInvokeContext.entrySet()) {
                    entry.getValue().updateConfig(config);
                }
            }
        }
    }

    /**
     * Every per-interface context is built on top of the shared global context.
     */
    private static RpcInvokeContext createRPContext() {
        return new RpcInvokeContext(sContext);
    }

    private static void throwIfNotInitialized() {
        if (sContext == null) {
            throw new RuntimeException("had you called RpcService.init(Application,RpcConfig)");
        }
    }
}
