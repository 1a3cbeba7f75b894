/*
 * Turns one decoded barcode into what the result screen shows and the Intent it can launch. The
 * constructor runs the parsers from ContentParser.PARSERS in order and keeps the first non-null
 * result, falling back to plain text. It then picks icon, title, action label and Intent by the
 * result type. Each case casts the result to the class its parser returns for that type and moves
 * the fields it needs into Intent extras or a URI. Everything is computed once and kept in final
 * fields.
 */
package barcode.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import io.fennovo.barcode.R;
import io.fennovo.barcode.WiFiActivity;

import barcode.parse.CalendarResult;
import barcode.parse.ContactResult;
import barcode.parse.ContentParser;
import barcode.parse.EmailResult;
import barcode.parse.GeoResult;
import barcode.parse.LinkResult;
import barcode.parse.PhoneResult;
import barcode.parse.SmsResult;
import barcode.parse.TextResult;
import barcode.parse.WifiResult;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

public final class BarcodeAction {

    public final int iconRes;
    public final String title;
    public final String content;
    public final String format;
    /**
     * actionLabel and intent stay null for the plain-text default, so callers must check them
     * before offering an action or starting the Intent.
     */
    public final String actionLabel;
    public final Intent intent;

    public BarcodeAction(Result rawResult, Context context) {
        ContentParser[] parsers = ContentParser.PARSERS;
        ParsedData parseResult = null;
        // The first parser that returns non-null wins, and later parsers are not asked even if
        // they would also accept the text.
        for (ContentParser parser : parsers) {
            parseResult = parser.parse(rawResult);
            if (parseResult != null) {
                break;
            }
        }
        if (parseResult == null) {
            // No parser matched, which includes an empty PARSERS array, so the raw text is kept as
            // a TextResult.
            parseResult = new TextResult(1, rawResult.getText());
        }
        content = parseResult.toText();
        format = rawResult.getBarcodeFormat().name();
        int icon;
        // title and intent shadow the fields of the same names. The fields are set once after the
        // switch, which is why those assignments use this.
        String title;
        String actionText;
        Intent intent;
        // Branches on the ParsedResultType ordinal, so reordering the enum constants changes which
        // branch runs. Ordinals 2, 4 and anything above 9 fall to the plain-text default.
        switch (parseResult.type.ordinal()) {
            case 0: { // address book
                icon = R.drawable.ic_baseline_mail_outline_24;
                title = context.getString(R.string.type_title_address_book);
                actionText = context.getString(R.string.type_action_open_contacts);
                ContactResult addressBook = (ContactResult) parseResult;
                // Only the first name, phone number, e-mail and address are used, so each of those
                // arrays must hold at least one element or the indexing throws.
                intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                        .putExtra(ContactsContract.Intents.Insert.NAME, addressBook.names[0])
                        .putExtra(ContactsContract.Intents.Insert.PHONE, addressBook.phoneNumbers[0])
                        .putExtra(ContactsContract.Intents.Insert.EMAIL, addressBook.emails[0])
                        .putExtra(ContactsContract.Intents.Insert.POSTAL, addressBook.addresses[0])
                        .putExtra(ContactsContract.Intents.Insert.NOTES, addressBook.note);
                break;
            }
            case 1: { // e-mail
                icon = R.drawable.ic_baseline_mail_outline_24;
                title = context.getString(R.string.type_title_email_address);
                actionText = context.getString(R.string.type_action_open_email);
                EmailResult email = (EmailResult) parseResult;
                // The selector makes the system resolve the target with this mailto: SENDTO
                // intent, so only apps that handle mailto are offered. The recipients, subject and
                // body ride on the ACTION_SEND intent.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));
                intent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_EMAIL, email.recipients)
                        .putExtra(Intent.EXTRA_SUBJECT, email.subject)
                        .putExtra(Intent.EXTRA_TEXT, email.body);
                intent.setSelector(selectorIntent);
                break;
            }
            case 8: { // calendar event
                icon = R.drawable.ic_baseline_calendar_today_24;
                title = context.getString(R.string.type_title_calendar);
                actionText = context.getString(R.string.type_action_open_calendar);
                CalendarResult calendarEvent = (CalendarResult) parseResult;
                // setType clears the data URI given to the constructor, so the Intent is matched
                // by action and the event MIME type. Times and texts travel as extras.
                intent = new Intent(Intent.ACTION_EDIT, CalendarContract.CONTENT_URI)
                        .setType("vnd.android.cursor.item/event")
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEvent.start)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEvent.end)
                        .putExtra(CalendarContract.Events.TITLE, calendarEvent.summary)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, calendarEvent.location)
                        .putExtra(CalendarContract.Events.DESCRIPTION, calendarEvent.description);
                break;
            }
            case 5: { // geo location
                icon = R.drawable.ic_baseline_location_on_24;
                title = context.getString(R.string.type_title_geo);
                actionText = context.getString(R.string.type_action_open_maps);
                GeoResult geo = (GeoResult) parseResult;
                StringBuilder geoUri = new StringBuilder();
                geoUri.append("geo:");
                geoUri.append(geo.latitude);
                geoUri.append(',');
                geoUri.append(geo.longitude);
                double altitude = geo.altitude;
                // Altitude is appended only when positive, so zero or a negative value is left
                // out. For example, latitude 48.1, longitude 11.5, altitude 0 and query "q=cafe"
                // give "geo:48.1,11.5?q=cafe". The query goes in as it is.
                if (altitude > 0.0) {
                    geoUri.append(',');
                    geoUri.append(altitude);
                }
                String query = geo.query;
                if (query != null) {
                    geoUri.append('?');
                    geoUri.append(query);
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri.toString()));
                break;
            }
            case 6: { // phone number
                icon = R.drawable.ic_baseline_local_phone_24;
                title = context.getString(R.string.type_title_phone);
                actionText = context.getString(R.string.type_action_open_phone);
                PhoneResult contact = (PhoneResult) parseResult;
                Uri uri = Uri.parse("tel:" + contact.number);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, uri);
                break;
            }
            case 7: { // SMS
                icon = R.drawable.ic_baseline_sms_24;
                title = context.getString(R.string.type_title_sms);
                actionText = context.getString(R.string.type_action_open_messenger);
                SmsResult contact = (SmsResult) parseResult;
                // Only the first number is used, so numbers must not be empty; the body goes in
                // EXTRA_TEXT.
                Uri uri = Uri.parse(String.format("smsto:%s", contact.numbers[0]));
                intent = new Intent(Intent.ACTION_SENDTO, uri)
                        .putExtra(Intent.EXTRA_TEXT, contact.body);
                break;
            }
            case 3: { // link
                icon = R.drawable.ic_baseline_insert_link_24;
                title = context.getString(R.string.type_title_link);
                actionText = context.getString(R.string.type_action_open_link);
                LinkResult urlResult = (LinkResult) parseResult;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlResult.url));
                break;
            }
            case 9: { // Wi-Fi
                icon = R.drawable.ic_baseline_wifi_24;
                title = context.getString(R.string.type_title_wifi);
                actionText = context.getString(R.string.type_action_connect_with_wifi);
                WifiResult wifi = (WifiResult) parseResult;
                // The explicit component sends this only to WiFiActivity, whatever the action
                // string. The extras are stored under the literal keys "ssid", "password",
                // "encryption" and "hidden", so the receiver must read them by these exact names.
                intent = new Intent("android.intent.action.WIFI")
                        .setComponent(new ComponentName(context, WiFiActivity.class))
                        .putExtra("ssid", wifi.ssid)
                        .putExtra("password", wifi.password)
                        .putExtra("encryption", wifi.encryption)
                        .putExtra("hidden", wifi.hidden);
                break;
            }
            default: {
                icon = R.drawable.ic_baseline_text_fields_24;
                title = context.getString(R.string.type_title_text);
                actionText = null;
                intent = null;
                break;
            }
        }
        this.iconRes = icon;
        this.title = title;
        this.actionLabel = actionText;
        this.intent = intent;
    }

}
