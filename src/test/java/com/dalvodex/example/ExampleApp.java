package com.dalvodex.example;

import android.app.Application;

import com.cs.bd.caller.cfg.client.ClientInfo;
import com.dalvodex.resources.CallerManager;

/**
 * The example host: an app that embeds the SDK and starts it when the app starts. Its resources
 * cfg_commerce_is_new_url and cfg_commerce_data_channel are in src/test/res/values/host.xml.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK refuses a code below one, so both codes here are positive.
        ClientInfo info = new ClientInfo.Builder()
                .setCodeA(12)              // entrance code (cid) given to this app
                .setCodeB(145)             // statistic id given to this app
                .setChannel("200")         // the app's release channel
                .setBuyChannel("organic")  // where this user came from
                .setUserFrom(1)
                .build();
        // Starting from onCreate makes the SDK run whenever the app's process starts.
        CallerManager.getInstance().init2(this, info);
    }
}
