/*
 * Drives the identity module through ReactHost, which registers it and runs its bridge methods.
 * Each call returns an Outcome: value holds a resolved result and code holds a rejection code.
 * Each test builds its own host, so SIMs, PIN state and parsed URLs never carry over. Numbers
 * cross the bridge as doubles, which is why ids appear as 7.0.
 */
package id.calsatia.rn.identity;

import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module as the React Native host registers and calls it. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    @Test
    public void packageGivesTheModuleWithItsConstants() {
        ReactHost host = new ReactHost();
        AtamIntegrationModule module = (AtamIntegrationModule) host.module;
        assertEquals("AtamIntegration", module.getName());
        // The constant comes back from getConstants under the same key, so script code sees the
        // Java value unchanged.
        assertEquals(AtamIntegrationModule.DOCUMENTSCAN, module.getConstants().get("DOCUMENTSCAN"));
    }

    @Test
    public void simsAreListedAndSmsGoesThroughTheChosenSim() throws Exception {
        ReactHost host = new ReactHost();
        // Two active subscriptions, ids 3 and 7, are installed before the module is asked, so
        // getSimList reports exactly these two in this order.
        shadowOf(host.activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(java.util.Arrays.asList(
                sim(3, "Telkomsel", "id"), sim(7, "Vodafone", "gb")));

        ReadableArray sims = (ReadableArray) host.call("getSimList").value;
        assertEquals(2, sims.size());
        Map<String, Object> second = (Map<String, Object>) sims.toArrayList().get(1);
        assertEquals(7.0, second.get("id"));
        assertEquals("Vodafone", second.get("carrier"));
        assertEquals("gb", second.get("country"));

        // Passing 7.0 must select the SmsManager for subscription 7; the code "1234" is placed
        // between fixed words of the message, as the next assertions read back.
        assertEquals(true, host.call("sendSms", 7.0, "1234", "+447700900123").value);
        SmsManager manager = SmsManager.getSmsManagerForSubscriptionId(7);
        assertEquals("+447700900123", shadowOf(manager).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello SMS [1234] World", shadowOf(manager).getLastSentTextMessageParams().getText());

        // Id 9 matches no active subscription, so the call rejects instead of sending.
        assertEquals("UNKNOWN_SIM", host.call("sendSms", 9.0, "1234", "+447700900123").code);
    }

    private static SubscriptionInfo sim(int id, String carrier, String country) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setCarrierName(carrier).setCountryIso(country).buildSubscriptionInfo();
    }

    @Test
    public void rightPinLogsInAndThreeWrongOnesLockOut() throws Exception {
        ReactHost host = new ReactHost();
        host.call("setPin", "4321");
        // Before any failure nothing is locked, so no remaining time is reported.
        assertNull(host.call("getLockOutTime").value);
        assertEquals("PINFAILED", host.call("login", "1111").value);
        assertEquals("LOGGEDIN", host.call("login", "4321").value);
        assertEquals(true, host.call("isLoggedIn").value);

        // The right PIN cleared the earlier failure, so the lockout comes on the third failure after it.
        assertEquals("PINFAILED", host.call("login", "1111").value);
        assertEquals("PINFAILED", host.call("login", "2222").value);
        assertEquals(false, host.call("isLockedOut").value);
        assertEquals("LOCKEDOUT", host.call("login", "3333").value);
        assertEquals(true, host.call("isLockedOut").value);
        // The remaining time is a zero-padded HH:MM:SS string, so plain string comparison orders
        // it; the check accepts anything above four minutes up to five, allowing for time spent in
        // the test.
        String left = (String) host.call("getLockOutTime").value;
        assertTrue(left, left.compareTo("00:05:00") <= 0 && left.compareTo("00:04:00") > 0);
    }

    @Test
    public void sqrlUrlsGiveDomainAndReturnUrl() throws Exception {
        ReactHost host = new ReactHost();
        // sqrl maps to https, and the returnURL keeps host and path but drops the query holding
        // nut.
        Map<String, Object> secure = ((ReadableMap) host.call("parseAuthRequest",
                "sqrl://example.com/sqrl/login?nut=abc").value).toHashMap();
        assertEquals("example.com", secure.get("domain"));
        assertEquals("https://example.com/sqrl/login", secure.get("returnURL"));
        assertEquals(true, secure.get("https"));

        // qrl maps to http; with no path the returnURL is just scheme and host.
        Map<String, Object> plain = ((ReadableMap) host.call("parseAuthRequest", "qrl://example.com?nut=abc").value).toHashMap();
        assertEquals("example.com", plain.get("domain"));
        assertEquals("http://example.com", plain.get("returnURL"));
        assertEquals(false, plain.get("https"));

        // Any other scheme, even one close in spelling, rejects with BAD_URL.
        assertEquals("BAD_URL", host.call("parseAuthRequest", "ftq://example.com?nut=abc").code);
    }
}
