/*
 * Runs the market link classes against the application and reads back which activity, if any, they
 * started. Robolectric's activity checking controls which links an app takes, so the market-link,
 * web-link and toast paths of FeatureFlags.openMarketLink each show. The @After method restores
 * the store flags that single tests flip.
 */
package com.Telsalor.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketLinkTest {

    /**
     * Every test starts links from the application and reads the started activities back from the
     * same Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void shippedSettings() {
        FeatureFlags.amazonStore = false;
        FeatureFlags.alternateStore = false;
    }

    private Intent opened() {
        // Idling first runs anything posted to the main thread; a null result means no activity
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Lets one app take the link; checkActivities then refuses every other. */
    private void onlyAppFor(String uri) {
        // With checking on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, which drives openMarketLink's fallback.
        shadowOf(app).checkActivities(true);
        // A null URI registers nothing, so every link is refused.
        if (uri != null) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
        }
    }

    @Test
    public void runIntentOpensTheGooglePlayPageAsANewTask() {
        new Market83015().runIntent(app);
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.Telsalor.dog", intent.getDataString());
        // Masking the flags compares NEW_TASK alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void webPageOpensWhenNoAppTakesTheMarketLink() {
        String web = "https://play.google.com/store/apps/dev?id=5700313618786177705";
        // Only the web URI resolves, so the market URI throws and the second attempt opens.
        onlyAppFor(web);
        new Market83017().runIntent(app);
        assertEquals(web, opened().getDataString());
        // No toast, because the loop returned on the web link.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void toastShowsWhenNoAppTakesEitherLink() {
        onlyAppFor(null);
        new Market83016().runIntent(app);
        // Both attempts threw, so nothing started and the toast shows.
        assertNull(opened());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amazonStoreOpensTheProductOrOnlyTellsThereIsNone() {
        // Without activity checking every start succeeds, so the opened link is exactly the
        // converted one.
        FeatureFlags.amazonStore = true;
        new Market83015().runIntent(app);
        assertEquals("amzn://apps/android?p=com.Telsalor.dog", opened().getDataString());

        // This link has no Amazon form, so nothing opens and the toast shows.
        new Googleplay_1616236397_8597a2424e().runIntent(app);
        assertNull(opened());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alternateStoreOpensOnlyPackageLinks() {
        FeatureFlags.alternateStore = true;
        new Market83015().runIntent(app);
        // The package from the details sublink fills the alternate store's link format.
        assertEquals("https://apps.example.com/details/com.Telsalor.dog", opened().getDataString());

        // A link that is not a details link opens nothing and, unlike the Amazon case, shows no
        // toast either.
        new Market83016().runIntent(app);
        assertNull(opened());
        assertNull(ShadowToast.getLatestToast());
    }
}
