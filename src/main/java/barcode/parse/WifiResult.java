/*
 * Immutable holder for Wi-Fi network details, whose toText passes the network name, encryption,
 * password and the hidden flag as "true" or "false" to appendField, in that order.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

public final class WifiResult extends ParsedData {

    public final String ssid;
    public final String encryption;
    public final String password;
    public final boolean hidden;

    /**
     * The constructor takes encryption before ssid, the reverse of the field order, so callers
     * must pass them in this order.
     */
    public WifiResult(String encryption,
               String ssid,
               String password,
               boolean hidden) {
        super(3, ParsedResultType.WIFI);
        this.ssid = ssid;
        this.encryption = encryption;
        this.password = password;
        this.hidden = hidden;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(80);
        appendField(ssid, text);
        appendField(encryption, text);
        appendField(password, text);
        appendField(Boolean.toString(hidden), text);
        return text.toString();
    }

}
