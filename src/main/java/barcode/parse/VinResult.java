/*
 * Immutable holder for a decoded vehicle identification number, built by VinParser and tagged with
 * ParsedResultType.VIN; toText renders it as two lines.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

public final class VinResult extends ParsedData {

    public final String wmi;
    public final String vds;
    public final String vis;
    public final String country;
    public final int modelYear;
    public final char plantCode;
    public final String serialNumber;

    public VinResult(String wmi,
              String vds,
              String vis,
              String country,
              int modelYear,
              char plantCode,
              String serialNumber) {
        super(3, ParsedResultType.VIN);
        this.wmi = wmi;
        this.vds = vds;
        this.vis = vis;
        this.country = country;
        this.modelYear = modelYear;
        this.plantCode = plantCode;
        this.serialNumber = serialNumber;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(50);
        // Example: parts "1HG", "CM8263", "3A004352" with country "US", year 2003, plant 'A' and
        // serial "004352" give "1HG CM8263 3A004352\nUS 2003 A 004352\n". A null country drops
        // both the code and its space.
        text.append(wmi).append(' ').append(vds).append(' ').append(vis).append('\n');
        if (country != null) {
            text.append(country).append(' ');
        }
        text.append(modelYear).append(' ').
                append(plantCode).append(' ').
                append(serialNumber).append('\n');
        return text.toString();
    }

}
