package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.layout.PrefsStore;
import app.ui2.StandInMain;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sylario.lkmp.space.http.PostParams;

/** VkAuthClient and PathData against the API stand-in (stubs/server.py, started on a free local port). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VkAuthClientTest {
    @ClassRule
    public static final ExternalResource standIn = StandInMain.standIn();

    private static VkAuthClient client() {
        Application app = RuntimeEnvironment.getApplication();
        return new VkAuthClient(app, new PrefsStore(19, app));
    }

    private static ApiResponse signIn(VkAuthClient client, String login, String password) throws Exception {
        PostParams validate = new PostParams();
        validate.set("login", login);
        String sid = client.post(VkAuthClient.apiHost + "/method/auth.validateAccount", validate, "test", false)
                .json.getJSONObject("response").getString("sid");
        PostParams token = new PostParams();
        token.set("grant_type", "password");
        token.set("sid", sid);
        token.set("password", password);
        return client.post(VkAuthClient.apiHost + "/oauth/token", token, "test", false);
    }

    @Test
    public void aSignedInSearchGoesThroughPathDataAndFindsTheTrack() throws Exception {
        VkAuthClient client = client();
        PostParams params = new PostParams();
        params.set("q", "Полдень");
        // Without a token the stand-in answers VK's authorization error.
        assertEquals(5, client.callMethod("audio.search", params).json.getJSONObject("error").getInt("error_code"));

        client.session.token = signIn(client, "+79990000001", "secret1").json.getString("access_token");
        ApiResponse response = client.callMethod("audio.search", params);
        assertFalse(response.error);
        JSONArray items = response.json.getJSONObject("response").getJSONArray("items");
        assertTrue(items.length() > 0);
        assertEquals("Полдень", items.getJSONObject(0).getString("title"));
    }

    @Test
    public void aWrongPasswordGetsInvalidClient() throws Exception {
        ApiResponse response = signIn(client(), "+79990000001", "wrong");
        assertEquals("invalid_client", response.json.getString("error"));
        assertFalse(response.json.has("access_token"));
    }
}
