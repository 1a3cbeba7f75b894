/*
 * Checks the content parsers that turn a decoded barcode Result into typed ParsedData. The parse
 * helper tries ContentParser.PARSERS in list order and returns the first non-null result, so a
 * test for one content type also shows that no earlier parser claims that text. The VIN tests fix
 * how a vehicle number is split, dated and validated. The last test checks the fields and toText
 * output of every other result type, which callers read.
 */
package barcode.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;

import model.ParsedData;

import org.junit.Test;

public class ContentParserTest {

    /** Runs the parsers as BarcodeAction does: in order, the first non-null result wins. */
    private static ParsedData parse(String text, BarcodeFormat format) {
        for (ContentParser parser : ContentParser.PARSERS) {
            ParsedData data = parser.parse(new Result(text, null, null, format));
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void vinInCode39IsSplitAndDated() {
        // The 17 characters split 3, 6 and 8 into WMI, VDS and VIS; within the VIS, its first
        // character gives the model year, its second the plant code and its last six the serial
        // number.
        VinResult vin = (VinResult) parse("1M8GDM9AXKP042788", BarcodeFormat.CODE_39);
        assertEquals(ParsedResultType.VIN, vin.type);
        assertEquals("1M8", vin.wmi);
        assertEquals("GDM9AX", vin.vds);
        assertEquals("KP042788", vin.vis);
        assertEquals("US", vin.country);
        assertEquals(1989, vin.modelYear);
        assertEquals('P', vin.plantCode);
        assertEquals("042788", vin.serialNumber);
        // toText puts the three parts on one line and the decoded fields on a second line, each
        // line ending in a newline.
        assertEquals("1M8 GDM9AX KP042788\nUS 1989 P 042788\n", vin.toText());
    }

    @Test
    public void vinWithWrongCheckDigitOrOtherFormatIsNotAVin() {
        // This is the same VIN with the ninth character, the check digit, changed from X to 1; it
        // fails validation, and no other parser accepts it either.
        assertNull(parse("1M8GDM9A1KP042788", BarcodeFormat.CODE_39));
        // A valid VIN is recognised only in CODE_39; read from a QR code, the same text matches no
        // parser at all.
        assertNull(parse("1M8GDM9AXKP042788", BarcodeFormat.QR_CODE));
        assertNull(parse("hello world", BarcodeFormat.QR_CODE));
    }

    @Test
    public void eachContentTypeCarriesTheFieldsBarcodeActionReads() {
        ContactResult contact = (ContactResult) parse("MECARD:N:Doe,John;TEL:+123;EMAIL:j@d.example;;", BarcodeFormat.QR_CODE);
        assertEquals(ParsedResultType.ADDRESSBOOK, contact.type);
        assertEquals("John Doe", contact.names[0]);
        assertEquals("+123", contact.phoneNumbers[0]);
        assertEquals("j@d.example", contact.emails[0]);
        // A MECARD with no ADR field still gives a one-element address array that holds null.
        assertArrayEquals(new String[]{null}, contact.addresses);
        // toText joins names, phones and emails with newlines and has no address line.
        assertEquals("John Doe\n+123\nj@d.example", contact.toText());

        EmailResult email = (EmailResult) parse("mailto:a@b.example?subject=Hi&body=There", BarcodeFormat.QR_CODE);
        assertArrayEquals(new String[]{"a@b.example"}, email.recipients);
        assertEquals("Hi", email.subject);
        assertEquals("There", email.body);

        CalendarResult event = (CalendarResult) parse("BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20250101T100000Z\n"
                + "DTEND:20250101T110000Z\nLOCATION:Room 1\nEND:VEVENT", BarcodeFormat.QR_CODE);
        // DTSTART and DTEND are UTC times one hour apart, so end minus start is 3600000 ms.
        assertEquals(1735725600000L, event.start);
        assertEquals(1735729200000L, event.end);
        assertEquals("Meet", event.summary);
        assertEquals("Room 1", event.location);

        GeoResult geo = (GeoResult) parse("geo:48.1,11.5,100?q=cafe", BarcodeFormat.QR_CODE);
        assertEquals(48.1, geo.latitude, 0);
        assertEquals(11.5, geo.longitude, 0);
        // Altitude is the optional third number of the geo URI, and the query is kept without its
        // question mark.
        assertEquals(100, geo.altitude, 0);
        assertEquals("q=cafe", geo.query);

        assertEquals("+49123", ((PhoneResult) parse("tel:+49123", BarcodeFormat.QR_CODE)).number);

        SmsResult sms = (SmsResult) parse("smsto:+49123:hello", BarcodeFormat.QR_CODE);
        assertEquals("+49123", sms.numbers[0]);
        assertEquals("hello", sms.body);

        LinkResult link = (LinkResult) parse("https://example.com/a", BarcodeFormat.QR_CODE);
        assertEquals(ParsedResultType.URI, link.type);
        assertEquals("https://example.com/a", link.url);

        WifiResult wifi = (WifiResult) parse("WIFI:T:WPA;S:Home;P:secret;H:true;;", BarcodeFormat.QR_CODE);
        assertEquals("Home", wifi.ssid);
        assertEquals("WPA", wifi.encryption);
        assertEquals("secret", wifi.password);
        // hidden comes from the H:true field; toText lists ssid, encryption, password and hidden
        // in that order.
        assertEquals(true, wifi.hidden);
        assertEquals("Home\nWPA\nsecret\ntrue", wifi.toText());
    }
}
