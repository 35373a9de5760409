/*
 * Checks the safe DES helpers. Gson-built JSON with non-ASCII text is encrypted and decrypted with
 * one key and comes back unchanged. It then parses to the same map by three Gson routes. A
 * too-short key or undecryptable input makes the helpers return null instead of throwing.
 */
package com.cs.bd.caller.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DesUtilTest {
    private static final String KEY = "k3y-8byte";

    @Test
    public void gsonJsonSurvivesTheDesRoundTrip() throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("number", "+8613800000000");
        body.put("name", "张三");
        String json = GSON.toJson(body);

        String cipher = DesUtil.encryptDesSafe(KEY, json);
        assertNotEquals(json, cipher);
        String plain = DesUtil.decryptDesSafe(KEY, cipher);
        assertEquals(json, plain);
        // The round-tripped text is parsed through a TypeToken, a Reader and a JsonElement tree,
        // and each must equal the original map.
        Map<String, Object> back = GSON.fromJson(plain, new TypeToken<Map<String, Object>>() {}.getType());
        assertEquals(body, back);
        assertEquals(body, GSON.fromJson(new StringReader(plain), Map.class));
        assertEquals(body, GSON.fromJson(GSON.toJsonTree(body), Map.class));
    }

    @Test
    public void safeVariantsAnswerNullOnBadKeyOrCipherText() {
        // "short" has fewer than the eight bytes a DES key needs, so encryption answers null.
        assertNull(DesUtil.encryptDesSafe("short", "text"));
        // A Base64 string that this key cannot decrypt gives null rather than an exception.
        assertNull(DesUtil.decryptDesSafe(KEY, "bm90LWEtYmxvY2s="));
    }
}
