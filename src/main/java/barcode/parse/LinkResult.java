/*
 * Holds a parsed URI and renders it as its single line, or as empty text when the URI is null or
 * empty.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * A link.
 */
public final class LinkResult extends ParsedData {

    public final String url;

    public LinkResult(String url) {
        super(3, ParsedResultType.URI);
        this.url = url;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(50);
        appendField(url, text);
        return text.toString();
    }

}
