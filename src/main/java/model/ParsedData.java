/*
 * Base of every parsed barcode result, pairing a kind number and a ZXing type with a toText
 * rendering that the appendField helpers build.
 */
package model;

import com.google.zxing.client.result.ParsedResultType;

/**
 * What a parser read from a barcode: its content type and the fields that toText lists.
 */
public abstract class ParsedData {

    /**
     * The number the parsers hand over: 3 for the typed results, 1 for plain text.
     */
    public final int kind;
    public final ParsedResultType type;

    protected ParsedData(int kind, ParsedResultType type) {
        this.kind = kind;
        this.type = type;
    }

    public abstract String toText();

    /**
     * Appends a value that is neither null nor empty, on a line of its own.
     */
    public static void appendField(String value, StringBuilder text) {
        // Newlines go only between values: appending "a", null, "" and "b" gives a, a newline,
        // then b.
        if (value != null && !value.isEmpty()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(value);
        }
    }

    public static void appendField(String[] values, StringBuilder text) {
        // values must not be null; each element goes through the single-value rule, so {null} adds
        // nothing.
        for (String value : values) {
            appendField(value, text);
        }
    }

}
