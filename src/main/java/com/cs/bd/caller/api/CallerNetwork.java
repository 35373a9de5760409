/*
 * Process-wide singleton that builds the HTTP stack for the tag API. The constructor picks either
 * the new or the old server, which fixes the base URL and DES key for the life of the instance.
 * getRetrofit builds one Retrofit instance whose response converter decrypts bodies with that key
 * before Gson parses them; request bodies and strings use the plain Gson factory. createService
 * caches one proxy per interface, and getTagApiService wraps the interface that matches the chosen
 * server. getClientInfo supplies the request header, built once and then given fresh install-day
 * and request-time values on each call.
 */
package com.cs.bd.caller.api;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.caller.api.model.ClientInfo;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.utils.Base64Util;
import com.cs.bd.caller.utils.ContextHelper;
import com.cs.bd.caller.utils.DesUtil;
import com.cs.bd.caller.utils.GoogleHelper;
import com.cs.bd.caller.utils.ServerCfg;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.http.HttpHeadUtil;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CallerNetwork {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile CallerNetwork instance = null;

    private volatile Retrofit retrofit;
    private volatile OkHttpClient httpClient;

    /**
     * Guarded by this instance's monitor, since createService is synchronized.
     */
    private final Map<Class, Object> serviceCache = new HashMap<>();

    // 上下文
    private final Context context;

    // 用新服务器还是旧服务器的标志
    private final boolean newServer;

    // 服务器配置
    private static String newServerDesKey = "YOUR_DES_KEY";
    /**
     * Can be overridden with the caller.tag.url system property; otherwise the default is used.
     */
    private String newServerUrl = System.getProperty("caller.tag.url", "https://api.service.example/");
    private static String oldServerDesKey = Base64Util.decode("Z29tb19hZHZfcGhvbmVzZGtfMTcxMjI2");
    private String oldServerUrl = Base64Util.decode("aHR0cDovL2NtcGhvc2RrLmdvZm9yYW5kcm9pZC5jb20v");

    // 可以动态变化的base url
    private final String baseUrl;

    // 可以动态变化的DES加解密key
    private final String desKey;

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static CallerNetwork getInstance(Context context) {
        if (instance == null) {
            synchronized (CallerNetwork.class) {
                if (instance == null) {
                    instance = new CallerNetwork(context);
                }
            }
        }
        return instance;
    }


    private CallerNetwork(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        // The server choice is read once here. A later change in ServerCfg does not affect this
        // instance.
        this.newServer = ServerCfg.isNew(context);
        LogUtils.d("ApiManager", "ApiManager-> new server state: " + this.newServer);
        if (this.newServer) {
            this.baseUrl = this.newServerUrl;
            this.desKey = newServerDesKey;
        } else {
            this.baseUrl = this.oldServerUrl;
            this.desKey = oldServerDesKey;
        }
    }
    
    public String decrypt(String cipherText) {
        return DesUtil.decryptDesSafe(this.desKey, cipherText);
    }

    public String encrypt(String text) {
        return DesUtil.encryptDesSafe(this.desKey, text);
    }

    private ClientInfo clientInfo;

    public synchronized ClientInfo getClientInfo() {
        // Fields that do not change during the process are filled only on the first call. The
        // advertising info is fetched synchronously, so the first call waits for it. If no info is
        // returned, the advertising id stays null.
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
            clientInfo.setPkgName(context.getPackageName());
            clientInfo.setDataChannel(getDataChannel());
            clientInfo.setVersionCode(HttpHeadUtil.getVersionCode(context));
            clientInfo.setPiVersion("111866M");
            clientInfo.setCountry(HttpHeadUtil.getCountry(context));
            clientInfo.setLanguage(HttpHeadUtil.getLanguage(context));
            clientInfo.setAndroidId(HttpHeadUtil.getAndroidId(context));
            GoogleHelper.AdvertisingInfo advertisingInfo =
                    GoogleHelper.fetchAdvertisingInfoSync(context);
            if (advertisingInfo != null) {
                clientInfo.setAdvertisingId(advertisingInfo.mAdvertisingId);
            }
        }
        // Each call stamps fresh install days and a fresh request time, then returns a copy. This
        // way a header already handed out does not change when a later call updates the cached
        // object.
        synchronized (CallerNetwork.class) {
            int cDays = AdSdkApi.calculateCDays(
                    context, CfgManager.getInstance().getInstalledTime(context));
            clientInfo.setCDays(cDays);
            clientInfo.setRequestTime(System.currentTimeMillis());
            return clientInfo.copy();
        }
    }

    /**
     * Reads the string resource cfg_commerce_data_channel from the host app and parses it as an
     * integer. Any failure, such as a missing resource or a non-numeric value, leaves the result
     * at 0.
     */
    private int getDataChannel() {
        int dataChannel = 0;
        try {
            Context mainContext = ContextHelper.getHostContext(context);
            int id = mainContext.getResources().getIdentifier("cfg_commerce_data_channel",
                    "string", mainContext.getPackageName());
            dataChannel = Integer.parseInt(mainContext.getString(id));
        } catch (Throwable e) {
            LogUtils.d("ApiManager", "getDataChannel-> ", e);
        }
        return dataChannel;
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    // One shared client with default settings, which Retrofit also uses.
                    httpClient = new OkHttpClient.Builder().build();
                }
            }
        }
        return httpClient;
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (this) {
                if (retrofit == null) {
                    LogUtils.d("ApiManager", "getDefaultRetrofit-> " + "创建Retrofit，BaseUrl: " + baseUrl);
                    // The Gson factory is reused for request bodies and string parameters; only
                    // responses go through the decrypting converter.
                    GsonConverterFactory factory = GsonConverterFactory.create();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(new Converter.Factory() {
                                @Override
                                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                                    // Each response type gets a JsonResponseBodyConverter tied to
                                    // this instance's DES key.
                                    return new JsonResponseBodyConverter<>(CallerNetwork.this, type);
                                }

                                @Override
                                public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                                    return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
                                }

                                @Override
                                public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                                    return factory.stringConverter(type, annotations, retrofit);
                                }
                            })
                            .client(getHttpClient())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * The unchecked cast holds because the cache stores each proxy only under its own interface
     * class.
     */
    protected synchronized <T> T createService(Class<T> service) {
        T result = (T) serviceCache.get(service);
        if (result == null) {
            result = getRetrofit().create(service);
            serviceCache.put(service, result);
        }
        return result;
    }

    public TagApiService getTagApiService() {
        // Returns a new wrapper on every call, but the proxy inside it comes from the cache.
        if (this.newServer)
            return new TagApiService(createService(NewServerTagApi.class));
        else
            return new TagApiService(createService(OldServerTagApi.class));
    }
}
