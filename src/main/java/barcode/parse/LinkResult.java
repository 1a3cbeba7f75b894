package barcode.parse;

import model.ParsedData;

/**
 * A link.
 */
public final class LinkResult extends ParsedData {

    public final String url;

    public LinkResult(String url) {
        super(3, ContentType.URI);
        this.url = url;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(50);
        appendField(url, text);
        return text.toString();
    }

}
