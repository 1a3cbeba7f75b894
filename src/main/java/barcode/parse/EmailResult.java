/*
 * Holds a parsed e-mail and renders it one value per line: each recipient, then the subject, then
 * the body, skipping null or empty ones.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * An e-mail to write (mailto: or MATMSG): recipients, subject and body.
 */
public final class EmailResult extends ParsedData {

    public final String[] recipients;
    public final String subject;
    public final String body;

    public EmailResult(String[] recipients, String subject, String body) {
        // recipients comes through ContentParser.orEmpty, so it has at least one element, which
        // may be null.
        super(3, ParsedResultType.EMAIL_ADDRESS);
        this.recipients = recipients;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(100);
        appendField(recipients, text);
        appendField(subject, text);
        appendField(body, text);
        return text.toString();
    }

}
