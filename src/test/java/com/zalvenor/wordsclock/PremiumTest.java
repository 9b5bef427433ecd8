/*
 * Checks the premium lock from the store side: StandInStore lists no owned purchase, so each test
 * starts with the options locked. A locked option opens the store's buy flow, and only a returned
 * or owned purchase whose productId is "premium" unlocks them.
 */
package com.zalvenor.wordsclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.android.vending.billing.StandInStore;
import com.zalvenor.wordsclock.activity.MainActivity;
import com.zalvenor.wordsclock.fragment.MainPreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Premium is bought through the store, and only a premium purchase unlocks the options. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void registerStore() {
        Hosts.registerStore(new StandInStore(context));
    }

    /**
     * Both signs must agree: a start-time row enabled, and current_bg without the
     * update_to_premium summary that the locked state shows.
     */
    private static boolean unlocked(MainPreferenceFragment settings) {
        return settings.findPreference("day_start_time").isEnabled() && "".equals(settings.findPreference("current_bg").getSummary());
    }

    private static Intent purchase(String productId) {
        // Builds the purchase result the store returns, a JSON string with purchaseState 0 and the
        // given productId.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\",\"purchaseState\":0}");
    }

    @Test
    public void lockedOptionStartsBuyIntentAndPremiumResultUnlocks() {
        MainActivity phone = Hosts.startPhone().get();
        MainPreferenceFragment settings = Hosts.settings(phone);
        ListPreference background = (ListPreference) settings.findPreference("current_bg");

        Hosts.choose(settings.getPreferenceScreen(), background, 1);
        // Choosing while locked keeps the value at "first" and starts the buy flow instead.
        assertEquals("first", background.getValue());
        ShadowActivity.IntentSenderRequest request = shadowOf(phone).getLastIntentSenderRequest();
        assertEquals(11223344, request.requestCode);
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("premium", buy.getStringExtra("productId"));
        // The developer payload is 40 letters long, for example "aB…" repeated to 40 characters,
        // matching [A-Za-z]{40}.
        assertTrue(buy.getStringExtra("developerPayload").matches("[A-Za-z]{40}"));

        // The result is sent with the same request code 11223344 that the buy flow started with.
        shadowOf(phone).callOnActivityResult(11223344, Activity.RESULT_OK, purchase("premium"));
        assertTrue(unlocked(settings));
    }

    @Test
    public void resultForAnotherProductLeavesOptionsLocked() {
        MainActivity phone = Hosts.startPhone().get();
        shadowOf(phone).callOnActivityResult(11223344, Activity.RESULT_OK, purchase("extra_backgrounds"));
        assertFalse(unlocked(Hosts.settings(phone)));
    }

    @Test
    public void ownedPremiumUnlocksAtStart() {
        // Registering again replaces the store set up in @Before for the same bind intent, so this
        // start sees an owned premium purchase.
        Hosts.registerStore(new Hosts.PaidStore(context));
        assertTrue(unlocked(Hosts.settings(Hosts.startPhone().get())));
    }

    @Test
    public void lockedSlotScreenStartsBuyIntent() {
        MainActivity phone = Hosts.startPhone().get();
        MainPreferenceFragment settings = Hosts.settings(phone);
        // A locked slot screen starts the buy flow instead of opening.
        Hosts.tap(settings.getPreferenceScreen(), settings.findPreference("night_screen"));
        assertEquals(11223344, shadowOf(phone).getLastIntentSenderRequest().requestCode);
    }
}
