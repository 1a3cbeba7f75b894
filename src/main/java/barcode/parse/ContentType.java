package barcode.parse;

/**
 * The kinds of content a barcode can hold. BarcodeAction switches on the ordinals, so the order
 * stays as it is.
 */
public enum ContentType {
    ADDRESSBOOK,
    EMAIL_ADDRESS,
    PRODUCT,
    URI,
    TEXT,
    GEO,
    TEL,
    SMS,
    CALENDAR,
    WIFI,
    ISBN,
    VIN
}
