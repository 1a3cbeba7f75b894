/*
 * Holds a parsed location and renders it as the coordinate pair, the altitude in metres when
 * positive, and the query when present.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * A geo: location; altitude is 0 when the code gives none, query null.
 */
public final class GeoResult extends ParsedData {

    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final String query;

    public GeoResult(double latitude, double longitude, double altitude, String query) {
        super(3, ParsedResultType.GEO);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.query = query;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(50);
        // The coordinate line is never empty, so it is always the first line: 48.2 and 16.37 give
        // "48.2, 16.37".
        appendField(latitude + ", " + longitude, text);
        // Zero and negative altitudes are both left out; 120.0 adds the line "120.0m".
        if (altitude > 0.0) {
            appendField(altitude + "m", text);
        }
        appendField(query, text);
        return text.toString();
    }

}
