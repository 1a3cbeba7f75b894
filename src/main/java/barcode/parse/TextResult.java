/*
 * Wraps decoded text without parsing it; toText returns it whole, or empty text when it is null or
 * empty.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * Plain text, kept as it was read.
 */
public final class TextResult extends ParsedData {

    public final String text;

    /**
     * kind is chosen by the caller, unlike the typed results, which fix it at 3.
     */
    public TextResult(int kind, String text) {
        super(kind, ParsedResultType.TEXT);
        this.text = text;
    }

    @Override
    public String toText() {
        // The local builder shadows the field, hence this.text below.
        StringBuilder text = new StringBuilder();
        appendField(this.text, text);
        return text.toString();
    }

}
