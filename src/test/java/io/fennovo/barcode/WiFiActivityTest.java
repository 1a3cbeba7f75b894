/*
 * Drives the Wi-Fi join screen under Robolectric. start launches it with an SSID and a password as
 * extras; the screen adds and enables a network configuration, then follows network state
 * broadcasts, which broadcast builds as a Wi-Fi NetworkInfo and delivers before idling the main
 * looper. The tests cover a missing SSID, secured and open configurations, the status text for
 * each state, the timeout that reports a disconnect seen before any connection, and the two
 * buttons.
 */
package io.fennovo.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WiFiActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WiFiActivity start() {
        // The "ssid" and "password" keys are the same ones BarcodeAction puts on its Wi-Fi intent.
        Intent intent = new Intent(app, WiFiActivity.class).putExtra("ssid", "Home").putExtra("password", "secret");
        return Robolectric.buildActivity(WiFiActivity.class, intent).setup().get();
    }

    private void broadcast(NetworkInfo.DetailedState detailed, NetworkInfo.State state, String extraInfo) {
        // extraInfo carries the quoted SSID of the connected network, or null when none is given.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(info).setExtraInfo(extraInfo);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idling delivers the broadcast to the activity's receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(WiFiActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewWiFiStatus)).getText().toString();
    }

    @Test
    public void closesWithoutSsid() {
        // Without an ssid extra, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(WiFiActivity.class).setup().get().isFinishing());
    }

    @Test
    public void addsAndJoinsTheNetwork() {
        WiFiActivity activity = start();
        assertEquals("Home", ((TextView) activity.findViewById(R.id.textViewSSID)).getText().toString());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.isWifiEnabled());
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // The SSID and key are stored in double quotes, the form WifiConfiguration uses for ASCII
        // values.
        assertEquals("\"Home\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);
        // The added network is enabled with the second flag set to true, which asks the system to
        // connect to it and disable the other networks.
        assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
    }

    @Test
    public void joinsAnOpenNetworkWithoutAKey() {
        Robolectric.buildActivity(WiFiActivity.class, new Intent(app, WiFiActivity.class).putExtra("ssid", "Cafe")).setup();
        WifiConfiguration added = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
        // With no password there is no pre-shared key, and key management is set to NONE.
        assertNull(added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void showsTheStatesFromTheNetworkBroadcasts() {
        WiFiActivity activity = start();
        broadcast(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING, null);
        assertEquals(app.getString(R.string.wifi_connecting), status(activity));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        broadcast(NetworkInfo.DetailedState.AUTHENTICATING, NetworkInfo.State.CONNECTING, null);
        assertEquals(app.getString(R.string.wifi_authenticating), status(activity));
        // CONNECTED with extraInfo matching the quoted SSID shows the connected text, hides the
        // progress bar and shows the status image.
        broadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, "\"Home\"");
        assertEquals(app.getString(R.string.wifi_connected), status(activity));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.statusImage.getVisibility());
        broadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, "\"Other\"");
        // A connection to a different network is reported with that network's quoted name.
        assertEquals("Connected to \"Other\" instead", status(activity));
        broadcast(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED, null);
        // A disconnect after a connection is reported as not in range right away.
        assertEquals(app.getString(R.string.wrong_ssid_not_in_range), status(activity));
    }

    @Test
    public void aDisconnectBeforeConnectingIsReportedAfterTheTimeout() {
        WiFiActivity activity = start();
        broadcast(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED, null);
        // A disconnect before any connection keeps the connecting text until 20 s of looper time
        // have passed.
        assertEquals(app.getString(R.string.wifi_connecting), status(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.wrong_ssid_not_in_range), status(activity));

        WiFiActivity joined = start();
        broadcast(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED, null);
        // A connection within the timeout wins, even though its extraInfo is null.
        broadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.wifi_connected), status(joined));
    }

    @Test
    public void closeButtonClosesAndSettingsLinkOpensWifiSettings() {
        WiFiActivity activity = start();
        activity.findViewById(R.id.wiFiSettings).performClick();
        // The settings link opens the system Wi-Fi settings without closing the screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.buttonCloseWiFi).performClick();
        assertTrue(activity.isFinishing());
    }
}
