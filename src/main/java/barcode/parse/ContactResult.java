/*
 * Holds a parsed contact and renders it as text: every non-empty name, then phone numbers, e-mails
 * and addresses, then the note, one value per line.
 */
package barcode.parse;

import com.google.zxing.client.result.ParsedResultType;
import model.ParsedData;

/**
 * A contact card (MECARD or vCard). Each array holds at least one element, null where the card
 * has no such field.
 */
public final class ContactResult extends ParsedData {

    public final String[] names;
    public final String[] phoneNumbers;
    public final String[] emails;
    public final String[] addresses;
    public final String note;

    public ContactResult(String[] names, String[] phoneNumbers, String[] emails, String[] addresses, String note) {
        // kind 3 marks a typed result; the type is ADDRESSBOOK.
        super(3, ParsedResultType.ADDRESSBOOK);
        this.names = names;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.addresses = addresses;
        this.note = note;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(100);
        // A field holding only a null element adds nothing, so a card with just one name and one
        // phone yields two lines.
        appendField(names, text);
        appendField(phoneNumbers, text);
        appendField(emails, text);
        appendField(addresses, text);
        appendField(note, text);
        return text.toString();
    }

}
