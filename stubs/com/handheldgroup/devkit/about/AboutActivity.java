/*
 * Stand-in for the maker's about screen, which is not served: it lists the extras it is started
 * with and the entries (name and licence) of the two asset files that the extras name.
 */
package com.handheldgroup.devkit.about;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
            appendEntries(extras.getString("licensesAsset"), text);
            appendEntries(extras.getString("attributionsAsset"), text);
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    private void appendEntries(String asset, StringBuilder text) {
        if (asset == null) {
            return;
        }
        text.append('\n').append(asset).append('\n');
        try (InputStream in = getAssets().open(asset)) {
            JSONArray entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                text.append(entry.getString("name")).append(": ").append(entry.getString("license")).append('\n');
            }
        } catch (IOException | JSONException e) {
            text.append(e.getMessage()).append('\n');
        }
    }
}
