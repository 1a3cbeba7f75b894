/*
 * Holds a parsed calendar event and renders it as lines: summary, start, end when present,
 * location and description, each skipped when null or empty.
 */
package barcode.parse;

import java.text.DateFormat;
import java.util.Date;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * A calendar event (VEVENT); start and end are epoch milliseconds, end -1 when the event has none.
 */
public final class CalendarResult extends ParsedData {

    public final long start;
    public final long end;
    public final String summary;
    public final String location;
    public final String description;

    public CalendarResult(long start, long end, String summary, String location, String description) {
        // kind 3 marks a typed result, as ParsedData describes.
        super(3, ParsedResultType.CALENDAR);
        this.start = start;
        this.end = end;
        this.summary = summary;
        this.location = location;
        this.description = description;
    }

    @Override
    public String toText() {
        // Date and time use the device's default locale and time zone, with a medium date and a
        // short time.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        StringBuilder text = new StringBuilder(100);
        appendField(summary, text);
        appendField(dateFormat.format(new Date(start)), text);
        // A negative end means none, so such an event shows only its start; start is always
        // formatted.
        if (end >= 0) {
            appendField(dateFormat.format(new Date(end)), text);
        }
        appendField(location, text);
        appendField(description, text);
        return text.toString();
    }

}
