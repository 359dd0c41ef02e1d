package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.storage.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void theSessionAndProfileOfAUserAreKeptForTheNextStart() throws Exception {
        Context ctx = AppHarness.setUp("live");
        assertNotNull(AppHarness.find(AppHarness.start(null).getWindow().getDecorView(), "Sign in"));
        // Signed in as a login does it, then a language picked.
        UserSession session = UserSession.get(ctx);
        session.token = "t1";
        session.profileId = "p1";
        session.save(ctx);
        ProfileStore.saveProfile(ctx, "p1", "{\"firstName\": \"Ann\", \"lastName\": \"Lee\", \"lastUpdated\": \"2022-05-01 10:00:00\"}");
        ProfileStore.savePoints(ctx, "p1", "120");
        AppSettings.putString(ctx, "KEY_LANGUAGE", "fr");

        assertNotNull(AppHarness.find(AppHarness.start(null).getWindow().getDecorView(), "Ann Lee"));
        assertEquals(120, Localizer.get(ctx).points);
        AppHarness.await(() -> "t1".equals(AppHarness.server.lastRequest.get("/sync").get("token")));
        Map<String, Object> sync = AppHarness.server.lastRequest.get("/sync");
        assertEquals("fr", sync.get("language"));
        assertEquals("2022-05-01 10:00:00", sync.get("profileLastUpdated"));
    }
}
