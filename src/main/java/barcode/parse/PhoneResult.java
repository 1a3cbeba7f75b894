/*
 * Holds a parsed telephone number; toText returns it unchanged, or empty text when it is null or
 * empty.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * A tel: number.
 */
public final class PhoneResult extends ParsedData {

    public final String number;

    public PhoneResult(String number) {
        super(3, ParsedResultType.TEL);
        this.number = number;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(20);
        appendField(number, text);
        return text.toString();
    }

}
