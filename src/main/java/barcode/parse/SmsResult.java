/*
 * Holds a parsed SMS and renders each recipient number on its own line, followed by the body.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * A text message to send (sms:, smsto:): its numbers and body.
 */
public final class SmsResult extends ParsedData {

    public final String[] numbers;
    public final String body;

    /**
     * numbers comes through ContentParser.orEmpty, so it has at least one element, which may be
     * null.
     */
    public SmsResult(String[] numbers, String body) {
        super(3, ParsedResultType.SMS);
        this.numbers = numbers;
        this.body = body;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(100);
        appendField(numbers, text);
        appendField(body, text);
        return text.toString();
    }

}
