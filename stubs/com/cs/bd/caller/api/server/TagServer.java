// Stand-in for the caller SDK's tag server (the endpoints of com.cs.bd.caller.api.NewServerTagApi), package
// com.cs.bd.caller.api.server: a small HTTP server on 127.0.0.1 (port given, or 0 for a free one). Its data file
// tag-server.json (classpath root, shipped in stubs/) holds the client's DES key, the bloom version, the spam
// numbers (E164) and a tag code + count per number. POST /tag/bloom answers the URL, version and MD5 sign of the
// bloom file (Guava BloomFilter<CharSequence> of the spam numbers, Funnels.stringFunnel(UTF-8), writeTo), served
// at GET /tag/file; POST /tag/count decrypts the request's userId and answers that number's tag and count (tag 0,
// count 0 for a number it does not know). Answers are JSON, DES-encrypted with DesUtil under the key.
// setBloom makes it announce another version and sign (e.g. a sign the file does not match); countQueries
// tells how many /tag/count requests it has answered.
// Point the client at it with System.setProperty("caller.tag.url", server.start()).
package com.cs.bd.caller.api.server;

import com.cs.bd.caller.utils.DesUtil;
import com.google.common.hash.BloomFilter;
import com.google.common.hash.Funnels;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public class TagServer {

    private final int port;
    private HttpServer server;
    private JsonObject data;
    private String desKey;
    private byte[] bloomFile;
    private volatile String bloomSign;
    private String baseUrl;
    private volatile long bloomVersion;
    private final AtomicInteger queries = new AtomicInteger();

    public TagServer() {
        this(0);
    }

    public TagServer(int port) {
        this.port = port;
    }

    /**
     * @return the base URL for the Retrofit client, e.g. http://127.0.0.1:40123/
     */
    public String start() throws Exception {
        try (Reader in = new InputStreamReader(TagServer.class.getResourceAsStream("/tag-server.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        desKey = data.get("desKey").getAsString();
        BloomFilter<CharSequence> bloom = BloomFilter.create(Funnels.stringFunnel(StandardCharsets.UTF_8),
                Math.max(data.getAsJsonArray("spams").size(), 100), 0.001);
        for (JsonElement number : data.getAsJsonArray("spams")) {
            bloom.put(number.getAsString());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bloom.writeTo(out);
        bloomFile = out.toByteArray();
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bloomFile)) {
            sign.append(String.format("%02x", b));
        }
        bloomSign = sign.toString();
        bloomVersion = data.get("version").getAsLong();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tag/bloom", this::requestTag);
        server.createContext("/tag/count", this::requestTagCount);
        server.createContext("/tag/file", exchange -> send(exchange, HttpURLConnection.HTTP_OK, bloomFile));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Announces this version and sign for the bloom file from now on. */
    public void setBloom(long version, String sign) {
        bloomVersion = version;
        bloomSign = sign;
    }

    public int countQueries() {
        return queries.get();
    }

    private void requestTag(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("tagUrl", baseUrl + "tag/file");
        answer.addProperty("tagVersion", bloomVersion);
        answer.addProperty("sign", bloomSign);
        sendEncrypted(exchange, answer);
    }

    private void requestTagCount(HttpExchange exchange) throws IOException {
        queries.incrementAndGet();
        String number;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            String userId = JsonParser.parseReader(in).getAsJsonObject().get("userId").getAsString();
            number = DesUtil.decryptDes(desKey, userId);
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, new byte[0]);
            return;
        }
        JsonObject tag = data.getAsJsonObject("tags").getAsJsonObject(number);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("tag", tag != null ? tag.get("tag").getAsInt() : 0);
        answer.addProperty("count", tag != null ? tag.get("count").getAsInt() : 0);
        sendEncrypted(exchange, answer);
    }

    private void sendEncrypted(HttpExchange exchange, JsonObject answer) throws IOException {
        try {
            send(exchange, HttpURLConnection.HTTP_OK, DesUtil.encryptDes(desKey, answer.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
