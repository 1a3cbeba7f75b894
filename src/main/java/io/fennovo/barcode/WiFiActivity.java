/*
 * Joins the device to a Wi-Fi network described by intent extras and shows progress on screen.
 * onCreate reads the ssid, password and hidden flag, fills the views, and adds a network
 * configuration; if the system accepts it, it disconnects and switches to that network.
 * wifiStateReceiver, registered in onResume and removed in onPause, handles network-state
 * broadcasts. It posts timeoutTask on handler after an early disconnect, cancels it on connect,
 * and shows the connecting, authenticating, connected or failure status. Once connecting has been
 * seen, waitingForConnection is set, so a later disconnect is reported as a failure at once.
 */
package io.fennovo.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import barcode.ui.ClickActionListener;

import java.util.concurrent.TimeUnit;

public class WiFiActivity extends AppCompatActivity {

    /**
     * Required, since onCreate finishes without it. It is compared, in quoted form, against the
     * connected network's extra info.
     */
    public String ssid;
    /**
     * Null makes onCreate configure an open network.
     */
    public String password;
    public boolean hiddenSsid;
    /**
     * Set in the receiver and never cleared in this class.
     */
    public boolean waitingForConnection = false;

    public ProgressBar progressBar;
    public ImageView statusImage;
    public TextView statusText;

    public WifiManager wifiManager;
    /**
     * Created only after onCreate's early-finish check, so onDestroy has to null-check it.
     */
    public Handler handler;
    /**
     * 20 seconds, or 20000 ms, between a disconnect seen before connecting started and the
     * not-in-range message.
     */
    public final long connectTimeoutMillis = TimeUnit.SECONDS.toMillis(20);

    /**
     * Posted on the main-looper handler, so it can touch views directly; a CONNECTED state removes
     * it.
     * onDestroy removes it too.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            // Shows the same error state as a disconnect after connecting had begun.
            statusText.setText(getString(R.string.wrong_ssid_not_in_range));
            progressBar.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.ic_baseline_error_outline_24);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A missing ssid key closes the screen before any view or Wi-Fi work. A key that is
        // present with a null value passes this check.
        if(extras == null || ! extras.containsKey("ssid")) {
            Log.e(WiFiActivity.class.getSimpleName(), "Must be started with extra \"ssid\"");
            finish();
            return;
        }
        this.ssid = extras.getString("ssid");
        this.password = extras.getString("password");
        extras.getString("encryption");
        this.hiddenSsid = extras.getBoolean("hidden");

        progressBar = findViewById(R.id.progressBarWiFi);
        statusImage = findViewById(R.id.imageViewWiFiStatus);
        statusText = findViewById(R.id.textViewWiFiStatus);
        TextView textViewSsid = findViewById(R.id.textViewSSID);
        textViewSsid.setText(ssid);

        findViewById(R.id.buttonCloseWiFi).setOnClickListener(new ClickActionListener(this, 0));
        findViewById(R.id.wiFiSettings).setOnClickListener(new ClickActionListener(this, 1));
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        handler = new Handler(Looper.getMainLooper());

        wifiManager.setWifiEnabled(true);
        // Add the network configuration
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects the SSID and key wrapped in double quotes, so Lab becomes
        // "\"Lab\"". The receiver matches the same quoted form.
        conf.SSID = String.format("\"%s\"", ssid);
        if(password != null) {
            conf.preSharedKey = String.format("\"%s\"", password);
        } else {
            // An open network: no password extra, so no key management.
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        conf.hiddenSSID = hiddenSsid;
        int netId = wifiManager.addNetwork(conf);
        // addNetwork returns -1 when it fails; the current network is then kept.
        if(netId != -1) {
            // Connect to the wifi
            wifiManager.disconnect();
            // Passing true disables the other configured networks so the device tries netId, and
            // reconnect then starts the attempt.
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }
    }

    public final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(! WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            NetworkInfo networkInfo =
                    intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only Wi-Fi network info is handled. Other network types and a missing extra are
            // ignored.
            if(networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                NetworkInfo.State networkState = networkInfo.getState();
                if(networkState != null) {
                    switch (networkState) {
                        case DISCONNECTED:
                            // Before any CONNECTING state, a disconnect only schedules the
                            // timeout; this covers the disconnect caused by onCreate itself. After
                            // connecting has been seen, the failure is shown immediately.
                            if(waitingForConnection) {
                                statusText.setText(getString(R.string.wrong_ssid_not_in_range));
                            } else {
                                // Report the network as not in range unless it connects within the timeout
                                handler.postDelayed(timeoutTask, connectTimeoutMillis);
                                break;
                            }
                            progressBar.setVisibility(View.GONE);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageResource(R.drawable.ic_baseline_error_outline_24);
                            break;
                        case CONNECTED:
                            // Any CONNECTED state cancels the pending timeout, even one for a
                            // different network.
                            handler.removeCallbacks(timeoutTask);
                            String extraInfo = networkInfo.getExtraInfo();
                            // Null extra info counts as success. Otherwise it must equal the
                            // quoted ssid, for example "\"Lab\"" for Lab.
                            if (extraInfo == null || extraInfo.equals(String.format("\"%s\"", ssid))) {
                                statusText.setText(R.string.wifi_connected);
                                progressBar.setVisibility(View.GONE);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageResource(R.drawable.ic_baseline_check_24);
                            } else {
                                statusText.setText(String.format(getString(R.string.wifi_not_in_range), extraInfo));
                                progressBar.setVisibility(View.GONE);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageResource(R.drawable.ic_baseline_error_outline_24);
                            }
                            break;
                    }
                }
                // Checked after the coarse state, so CONNECTING or AUTHENTICATING replaces the
                // status shown. Other detailed states leave the views as they were.
                NetworkInfo.DetailedState detailedNetworkState = networkInfo.getDetailedState();
                switch(detailedNetworkState) {
                    case CONNECTING:
                        statusText.setText(R.string.wifi_connecting);
                        statusImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        waitingForConnection = true;
                        break;
                    case AUTHENTICATING:
                        statusText.setText(R.string.wifi_authenticating);
                        statusImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A timeout still pending when the screen closes is dropped with it.
        if(handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so each registration is paired with one removal.
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }
}
