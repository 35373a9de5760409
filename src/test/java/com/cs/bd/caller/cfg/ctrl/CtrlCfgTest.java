/*
 * Tests CtrlCfg.check against a local CtrlConfigServer whose URL reaches the SDK through the
 * caller.ctrl.url system property, set in setUp before any config is fetched. check passes a
 * listener that increments informed, and TestSdk.fireAlarm runs the scheduled request. Each test
 * then checks how often the listener ran, the get_ab statistic and whether a config bean was
 * stored. queries lists the requests the server received, so its size counts network fetches.
 */
package com.cs.bd.caller.cfg.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cs.bd.ad.abtest.server.CtrlConfigServer;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.client.ClientInfo;
import com.dalvodex.resources.CallerManager;
import com.dalvodex.resources.TestSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CtrlCfgTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CtrlConfigServer server = new CtrlConfigServer();
    private final AtomicInteger informed = new AtomicInteger();
    private List<String> queries;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        System.setProperty("caller.ctrl.url", server.start());
        queries = server.getQueries();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverDownReportsResultThreeAndStillInformsTheListener() throws Exception {
        CtrlConfigServer down = new CtrlConfigServer();
        System.setProperty("caller.ctrl.url", down.start());
        // Starting and then stopping a server leaves a URL whose port is closed, so the request
        // fails at the connection.
        down.stop(); // its port now refuses connections
        CtrlCfg cfg = check();
        // With no cached config, check does not call the listener at once; the request made by the
        // alarm does.
        assertEquals(0, informed.get());

        TestSdk.fireAlarm(app);
        assertEquals(1, informed.get());
        // A failed connection is recorded with "3" in the second field, while the error reply
        // below gives "2".
        assertEquals("1051||3||get_ab||1||1||null||null||null||0||-1", TestSdk.records("get_ab").get(0));
        assertNull(cfg.getCtrlBean());
    }

    @Test
    public void errorReplyWithoutDatasReportsResultTwoAndStillInformsTheListener() throws Exception {
        HttpServer error = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        error.createContext("/ctrl", exchange -> {
            // The reply is HTTP 200 with a JSON body that has a status but no datas, so the
            // failure happens while reading the body, not in transport.
            byte[] body = "{\"status\":500}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        error.start();
        System.setProperty("caller.ctrl.url", "http://127.0.0.1:" + error.getAddress().getPort() + "/ctrl");
        List<Throwable> crashes = new CopyOnWriteArrayList<>(); // on a device an uncaught one ends the app
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler collects uncaught exceptions from any thread and is restored in
        // finally, so the failure path must throw nothing that escapes a thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CtrlCfg cfg = check();
        try {
            TestSdk.fireAlarm(app);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            error.stop(0);
        }
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(1, informed.get());
        assertEquals("1051||2||get_ab||1||1||null||null||null||0||-1", TestSdk.records("get_ab").get(0));
        assertNull(cfg.getCtrlBean());
    }

    @Test
    public void validCacheAnswersAtOnceAndOnlyAnExpiredOneIsRequestedAgain() throws Exception {
        check();
        TestSdk.fireAlarm(app);
        assertEquals(1, queries.size());

        TestSdk.reset(); // the host process starts again with the cache of the first run
        CtrlCfg cfg = check();
        // After a restart the valid cache calls the listener during check, bringing the count to
        // 2, and the alarm sends no new request.
        assertEquals(2, informed.get());
        assertTrue(cfg.getCtrlBean().getSdkSwitch());
        TestSdk.fireAlarm(app);
        assertEquals(1, queries.size());

        app.getSharedPreferences("callerSdk-CtrlCfg", Context.MODE_PRIVATE).edit()
                .putLong("upTime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(9)).commit();
        TestSdk.reset();
        check();
        assertEquals(2, informed.get());
        TestSdk.fireAlarm(app);
        assertEquals(2, queries.size());
        assertEquals(3, informed.get());
    }

    @Test
    public void buyChannelChangeRequestsTheConfigAgain() throws Exception {
        check();
        // Changing the buy channel sends a new request on its own, with no alarm; the space in the
        // channel is URL-encoded as "+" in utm_source.
        CallerManager.applyClientParam(app, new ClientInfo.Builder().setBuyChannel("paid campaign").build());
        TestSdk.awaitCtrlRequest();
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).contains("utm_source=paid+campaign"));
        assertEquals(1, informed.get());
    }

    private CtrlCfg check() {
        CtrlCfg cfg = CfgManager.getInstance().getCtrlCfg(app);
        cfg.check(informed::incrementAndGet);
        return cfg;
    }
}
