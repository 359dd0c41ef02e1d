/*
 * Checks that CacheStore entries written before the host starts are read at start and removed once
 * the sync is answered.
 */
package app.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.ui.AlertHostFragment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void entriesByKeyAndTypeAreReadBackAtTheNextStartAndClearedBySync() throws Exception {
        Context ctx = AppHarness.setUp("expo");
        // A failed public-profile lookup is remembered; an entry of another
        // type under the same key must not replace it.
        CacheStore.put(ctx, "os-p1", 5, "0");
        CacheStore.put(ctx, "os-p1", 6, "1");
        // Launch extras for profile p1; with the remembered lookup in the cache the app opens page
        // 500/1 and sends no public-profile request.
        Intent extras = new Intent().putExtra("profileId", "p1").putExtra("templateId", 500).putExtra("moduleId", 1);
        AlertHostFragment host = AppHarness.start(extras);
        assertNotNull(AppHarness.find(host.getWindow().getDecorView(), "Welcome to the expo. Doors open at 9:00."));
        assertFalse(AppHarness.server.log.contains("POST /publicprofile"));
        // The sync's answer clears the cache.
        AppHarness.await(() -> new CacheStore(ctx).get("os-p1", 6) == null && new CacheStore(ctx).get("os-p1", 5) == null);
    }
}
