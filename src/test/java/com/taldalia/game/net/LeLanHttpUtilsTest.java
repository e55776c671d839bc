/*
 * Tests LeLanHttpUtils against a local HTTP server on a free port. It covers GET and POST
 * parameter encoding, the crash records saved for unsuccessful answers, and how the request
 * address decides the decryption. Each test starts with fresh SDK state, a running server and an
 * empty crash store. The answers map gives the body the server returns for each path.
 */
package com.taldalia.game.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.taldalia.crash.CrashSPManager;
import com.taldalia.sdk.TaldaLiaSDK;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeLanHttpUtilsTest {
    // The private half of LeLanPublicKey, made for this project's tests.
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgOFOiNPNAaMorsQnCE7KKbk5DjVjHrEXNckvd29PHTQt810pX8x6TEtqxX1jJXAn2RXoC58i9TnMfIrpXWdqhRIS89YRcZFyAf+ewK8pa+umjTJlWr0MjA10EyzyU2ayLjRuuE4CtKa/4t2W5WIZSwI7CQpQC0jCk9CFqRqJvUCeE+tsqIzGiDPXTRCvDNEGBOEiL85fi/ul9HmwHZkMw/wSvj4R5j/OvqTrNrX15WBgQJhtIuy2A/Bez9VQcCRqHvOyTw/z7rZLaFkSGgpUr79AjY39jpW3ai0eGuuAOScdvLXzZ4A/tSIBeRlgnLvKs1R0AwfioKP1LnIjz/6uwcZNwu+VwJ0DCc0sEq1MZOGRUD3v2ey8jGfmty5cJHgVVFHRqtPXiq8WDhWKvGNpPieik7OS372u6ORvUnr7dhTBW9RV5tD2yq/Bjc7keaYZlwGYILOefYoAMQytxJbLxC5MWrSj/jdzx8Qd/4d7Ak41fo3hCMheIj5CZtgQpg2AQlhPqonepiBs0qnlxuYp7Brl7OkIoAPvtdSTTRrbSlFqIru8IiYrSw12vDVZo9GdL4lDe7uQ2PR/+mxdHjWxi5sgPeBdeoJp/Uayf1yrQiUrfWcoQTyjuZGSpds74Lb4Q89Pw9TOsUHJngmtSfhP48EDgmo86IeenUfKHk1LGbDgD2ZXe2DExTOG3bHcnRgZEDnGAzDNBb3LWZNLRGg2ftilPpHF55vCKY38CY8ZeP1SS0ASy+ffnQrEmgA6YeljACnk+vzjW0iXNLxuc6TNPjoqtdx7GzeYD+gO8J=";
    /**
     * Each test fills this before its request, and the server reads it on every exchange. A path
     * with no entry gets an empty body.
     */
    private final Map<String, String> answers = new LinkedHashMap<>();
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        TaldaLiaSDK.getInstance().init(activity);
        // Port 0 lets the system choose a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers the query or the form it was sent; /err answers 500; others answer from answers.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /echo returns the raw query for a GET and the raw form body for a POST, so a test
            // sees exactly what was sent.
            byte[] body = path.equals("/echo")
                    ? ("GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery().getBytes() : exchange.getRequestBody().readAllBytes())
                    : answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpServer treats as a response with no
            // body.
            exchange.sendResponseHeaders(path.equals("/err") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit is synchronous, so the crash store is empty before the test reads it, and each
        // test counts only its own records.
        activity.getSharedPreferences(CrashSPManager.PREFS, 0).edit().clear().commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Takes alternating keys and values. LinkedHashMap keeps them in order, so the encoded query
     * string comes out in a predictable order.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private JSONArray crashes() throws Exception {
        return new JSONArray(activity.getSharedPreferences(CrashSPManager.PREFS, 0).getString(CrashSPManager.KEY, "[]"));
    }

    @Test
    public void getSendsTheFormattedParameters() throws Exception {
        // The empty key and the null value are expected to be left out. The space becomes + and &
        // becomes %26, so name=a b&c and n=1 give name=a+b%26c&n=1.
        assertEquals("name=a+b%26c&n=1", LeLanHttpUtils.LeLanHttpGet(base + "/echo", params("name", "a b&c", "", "x", "skip", null, "n", "1")));
    }

    @Test
    public void postSendsTheFormAndSavesFailedAnswers() throws Exception {
        // The character is sent as its three UTF-8 bytes, percent-encoded. A 200 answer with no
        // code field saves no crash record.
        assertEquals("user=%E4%B9%90", LeLanHttpUtils.LeLanHttpPost(base + "/echo", params("user", "乐")));
        assertEquals(0, crashes().length());

        answers.put("/code", "{\"code\":1001}");
        // A 200 answer with code 1001 is still recorded, as type 3 with tag psdk. The record holds
        // the URL, the parameters in Map.toString form and the raw body.
        LeLanHttpUtils.LeLanHttpPost(base + "/code", params("a", "1"));
        JSONObject record = crashes().getJSONObject(0);
        assertEquals(3, record.getInt("type"));
        assertEquals("psdk", record.getString("tag"));
        JSONObject info = record.getJSONObject("info");
        assertEquals(base + "/code", info.getString("request_url"));
        assertEquals("{a=1}", info.getString("request_param"));
        assertEquals("{\"code\":1001}", info.getString("request_back"));

        LeLanUrls.crashUploadUrl = base + "/err";
        // A 500 answer from the crash upload address itself adds no record. The same 500 from any
        // other address adds a type 2 record that holds the response code.
        LeLanHttpUtils.LeLanHttpPost(LeLanUrls.crashUploadUrl, params());
        assertEquals(1, crashes().length());
        LeLanHttpUtils.LeLanHttpPost(base + "/err?other", params());
        record = crashes().getJSONObject(1);
        assertEquals(2, record.getInt("type"));
        assertEquals(500, record.getJSONObject("info").getInt("request_reponseCode"));
        // Stopping the server makes the next connection fail. That is recorded as type 2, with the
        // exception text under request_exection.
        server.stop(0);
        LeLanHttpUtils.LeLanHttpPost(base + "/echo", params());
        record = crashes().getJSONObject(2);
        assertEquals(2, record.getInt("type"));
        assertTrue(record.getJSONObject("info").getString("request_exection").contains("ConnectException"));
    }

    @Test
    public void answersAreDecryptedByTheirAddress() throws Exception {
        // Builds an answer as the init server would. 150 bytes are encrypted with the private key
        // in two pieces, 117 and 33 bytes, each within the PKCS#1 limit of modulus size minus 11.
        // The cipher blocks are joined in the layout RSAAndroid splits.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        byte[] plain = "x".repeat(150).getBytes(StandardCharsets.UTF_8);
        signed.write(rsa.doFinal(plain, 0, 117));
        signed.write(rsa.doFinal(plain, 117, 33));
        // The Base64 ciphertext goes in the data field. NO_WRAP keeps it on one line inside the
        // JSON.
        answers.put("/init", new JSONObject().put("data", Base64.encodeToString(signed.toByteArray(), Base64.NO_WRAP)).toString());
        // Only because initUrl points at this server is the answer RSA-decrypted. The same kind of
        // body from another path is returned unchanged.
        LeLanUrls.initUrl = base + "/init";
        assertEquals("x".repeat(150), LeLanHttpUtils.LeLanHttpGet(LeLanUrls.initUrl, null));

        // Sixteen characters give a 16-byte AES-128 key. The test encrypts with randStr's bytes as
        // both key and IV.
        LeLanHttpUtils.randStr = "0123456789abcdef";
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = LeLanHttpUtils.randStr.getBytes(StandardCharsets.UTF_8);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        answers.put("/api/pay", new JSONObject().put("data", Base64.encodeToString(aes.doFinal("paid".getBytes()), Base64.NO_WRAP)).toString());
        LeLanUrls.apiUrl = base + "/api/";
        // Any address under apiUrl, here apiUrl + "pay", has its data field AES-decrypted.
        assertEquals("paid", LeLanHttpUtils.LeLanHttpPost(LeLanUrls.apiUrl + "pay", params()));

        answers.put("/other", "{\"data\":\"as it came\"}");
        // An address that is neither initUrl nor under apiUrl gets its whole body back untouched.
        assertEquals("{\"data\":\"as it came\"}", LeLanHttpUtils.LeLanHttpGet(base + "/other", null));
        answers.put("/init", "broken");
        // An init answer that is not JSON is returned as it came instead of throwing.
        assertEquals("broken", LeLanHttpUtils.LeLanHttpGet(LeLanUrls.initUrl, null));
    }
}
