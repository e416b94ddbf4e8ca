/*
 * Robolectric tests that the user auth token is signed with the device key when the key server
 * answers and falls back when it does not. setUp starts a local AzerothServer, passes its url to
 * the SDK through a system property and initialises AzerothPrivacy; tearDown undoes both. Each
 * test runs checkForUpdate on the device sign key, generates a token and decodes its header and
 * payload to check alg, dkv and uid.
 */
package com.valvatec.azerothprivacy.userAuthToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import com.bytedance.article.common.network.SSNetworkClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatec.azerothprivacy.AppInfo;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.SDKConfig;
import com.valvatec.azerothprivacy.server.AzerothServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserAuthTokenServiceTest {
    private final AzerothServer server = new AzerothServer();

    @Before
    public void setUp() throws Exception {
        server.start(0);
        System.setProperty(AzerothPrivacy.SERVER_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        SDKConfig config = new SDKConfig(new SDKConfig.SDKMonitorConfig(),
                new SDKConfig.KeyAgreementConfig("https://key-agreement-test.example/kexg",
                        "https://key-agreement-test.example/ukms/akexg"),
                new SDKConfig.MailboxConfig("https://key-agreement-test.example"));
        // "42" appears only here, as the fifth AppInfo value, and is what the signed-token test
        // expects back as the uid claim.
        AzerothPrivacy.init(app, new AppInfo(100001, "1.1.9", "119", "777", "42", "test", app.getPackageName()),
                config, new SSNetworkClient(), () -> null, null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AzerothPrivacy.SERVER_URL_PROPERTY);
    }

    @Test
    public void tokenIsSignedWithTheRegisteredDeviceKey() {
        DeviceSignKeyManager.getInstance().checkForUpdate();

        JsonObject[] token = parse(UserAuthTokenService.getInstance().generateUserAuthToken(1800, new HashMap<>()));

        assertEquals("ES256", token[0].get("alg").getAsString());
        // dkv "0" is what the downgraded token carries, so any other value shows a registered key
        // was used.
        assertNotEquals("0", token[1].get("dkv").getAsString());
        assertEquals("42", token[1].get("uid").getAsString());
    }

    @Test
    public void unreachableServerGivesTheDowngradedToken() {
        // Stopping the server first means the key update below cannot reach it.
        server.stop();
        DeviceSignKeyManager.getInstance().checkForUpdate();

        JsonObject[] token = parse(UserAuthTokenService.getInstance().generateUserAuthToken(1800, new HashMap<>()));

        assertEquals("Sha256", token[0].get("alg").getAsString());
        assertEquals("0", token[1].get("dkv").getAsString());
    }

    private static JsonObject[] parse(String token) {
        // The token is split like a JWT into dot-separated base64url parts; only the header and
        // payload are decoded, and the signature is not checked.
        String[] parts = token.split("\\.");
        return new JsonObject[]{json(parts[0]), json(parts[1])};
    }

    private static JsonObject json(String part) {
        // URL_SAFE matches the '-' and '_' alphabet of the token's parts.
        return JsonParser.parseString(new String(Base64.decode(part, Base64.URL_SAFE), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }
}
