/*
 * Maps ZXing's parsed form of a decoded barcode onto the project's ParsedData subclasses. parse
 * asks ResultParser for the result type, casts to the matching ZXing class and copies its fields
 * into a ContactResult, EmailResult, CalendarResult, GeoResult, PhoneResult, SmsResult, LinkResult
 * or WifiResult. Array fields pass through orEmpty first, so the results' arrays are never null or
 * empty. The class is not final and PARSERS lists a subclass ahead of it, so that subclass can
 * claim a barcode before this general mapping runs.
 */
package barcode.parse;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import model.ParsedData;

/**
 * Reads a decoded barcode with ZXing's result parsers and hands back the project's result for its
 * type, or null for a type the project has none for (plain text, product, ISBN).
 */
public class ContentParser {

    /**
     * Run in this order by BarcodeAction; the first non-null result wins.
     */
    public static final ContentParser[] PARSERS = {new VinParser(), new ContentParser()};

    /**
     * Keeps no state between calls and builds a fresh result each time, so the one instance in
     * PARSERS serves every scan.
     */
    public ParsedData parse(Result rawResult) {
        ParsedResult parsed = ResultParser.parseResult(rawResult);
        // Each cast below holds because ResultParser returns the ZXing subclass that matches the
        // type it reports.
        switch (parsed.getType()) {
            case ADDRESSBOOK: {
                AddressBookParsedResult contact = (AddressBookParsedResult) parsed;
                return new ContactResult(orEmpty(contact.getNames()), orEmpty(contact.getPhoneNumbers()),
                        orEmpty(contact.getEmails()), orEmpty(contact.getAddresses()), contact.getNote());
            }
            case EMAIL_ADDRESS: {
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                return new EmailResult(orEmpty(email.getTos()), email.getSubject(), email.getBody());
            }
            case CALENDAR: {
                CalendarParsedResult event = (CalendarParsedResult) parsed;
                return new CalendarResult(event.getStartTimestamp(), event.getEndTimestamp(),
                        event.getSummary(), event.getLocation(), event.getDescription());
            }
            case GEO: {
                GeoParsedResult geo = (GeoParsedResult) parsed;
                return new GeoResult(geo.getLatitude(), geo.getLongitude(), geo.getAltitude(), geo.getQuery());
            }
            case TEL:
                return new PhoneResult(((TelParsedResult) parsed).getNumber());
            case SMS: {
                SMSParsedResult sms = (SMSParsedResult) parsed;
                return new SmsResult(orEmpty(sms.getNumbers()), sms.getBody());
            }
            case URI:
                return new LinkResult(((URIParsedResult) parsed).getURI());
            case WIFI: {
                WifiParsedResult wifi = (WifiParsedResult) parsed;
                return new WifiResult(wifi.getNetworkEncryption(), wifi.getSsid(), wifi.getPassword(), wifi.isHidden());
            }
            // Every type without a case here, such as TEXT, PRODUCT or ISBN, yields null, which
            // callers must handle.
            default:
                return null;
        }
    }

    /**
     * A field the code has none of becomes one null element, so first-element reads hold.
     */
    private static String[] orEmpty(String[] values) {
        // A non-empty array is returned as is, not copied, so the result shares ZXing's array;
        // null and length 0 both become {null}, which appendField skips.
        return values == null || values.length == 0 ? new String[]{null} : values;
    }

}
