/*
 * Maps one row of the history table, keyed by text, format and date together.
 */
package history;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One stored scan. The date is kept as text that sorts by time; text, format and date name the
 * entry.
 */
@Entity(tableName = "history", primaryKeys = {"text", "format", "date"})
public final class ScanHistoryEntry {

    @NonNull
    public final String text;
    public final String title;
    @NonNull
    public final String format;
    public final String content;
    @NonNull
    public final String date;

    // The constructor Room uses for rows; the three key fields must not be null.
    public ScanHistoryEntry(@NonNull String text, String title, @NonNull String format, String content, @NonNull String date) {
        this.text = text;
        this.title = title;
        this.format = format;
        this.content = content;
        this.date = date;
    }

    // @Ignore keeps Room from using this constructor. It formats the Date in the default time zone
    // with a US locale, so the digits are ASCII, zero-padded and sort as text in time order.
    @Ignore
    public ScanHistoryEntry(String text, String title, String format, String content, Date date) {
        // Precision is one second: two scans of the same text and format within one second get the
        // same key, and the insert adapter's REPLACE keeps only the later one.
        this(text, title, format, content, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
    }

}
