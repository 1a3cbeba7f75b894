/*
 * Reads a Code 39 barcode as a 17-character vehicle identification number and turns it into a
 * VinResult, or returns null when it does not fit. parse cleans the text and checks its shape. It
 * then recomputes the weighted check character and compares it with the ninth character. Finally
 * it splits the text into three parts and derives country, model year, plant code and serial
 * number. Each throw inside the computation is an IllegalArgumentException, and one catch turns it
 * into null.
 */
package barcode.parse;

import java.util.regex.Pattern;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import model.ParsedData;

public final class VinParser extends ContentParser {

    /**
     * matches() needs the whole cleaned text to be exactly 17 uppercase letters or digits, so
     * lowercase text fails.
     */
    public static final Pattern VIN_PATTERN = Pattern.compile("[A-Z0-9]{17}");
    /**
     * These letters are deleted before the length check, so an 18-character text holding one O
     * becomes 17 characters and can still match.
     */
    public static final Pattern INVALID_CHARS = Pattern.compile("[IOQ]");

    @Override
    public ParsedData parse(Result rawResult) {
        // Any other format returns null, which lets BarcodeAction go on to the next parser.
        if (rawResult.getBarcodeFormat() != BarcodeFormat.CODE_39) {
            return null;
        }
        String vin = rawResult.getText();
        vin = INVALID_CHARS.matcher(vin).replaceAll("").trim();
        if (!VIN_PATTERN.matcher(vin).matches()) {
            return null;
        }


        try {
            int sum = 0;
            // Weights by position: positions 1 to 7 get 8 down to 2, position 8 gets 10, and
            // position 9 gets 0, so the check character adds nothing. Positions 10 to 17 get 9
            // down to 2.
            for (int i = 0, length = vin.length(); i < length; i++) {
                int position = i + 1;
                int weight;
                if (position > 0 && position <= 7) {
                    weight = 9 - position;
                } else if (position == 8) {
                    weight = 10;
                } else if (position == 9) {
                    weight = 0;
                } else if (position >= 10 && position <= 17) {
                    weight = 19 - position;
                } else {
                    throw new IllegalArgumentException();
                }
                char c = vin.charAt(i);
                int value;
                if (c >= 'A' && c <= 'I') {
                    value = (c - 'A') + 1;
                } else if (c >= 'J' && c <= 'R') {
                    value = (c - 'J') + 1;
                } else if (c >= 'S' && c <= 'Z') {
                    value = (c - 'S') + 2;
                } else if (c >= '0' && c <= '9') {
                    value = c - '0';
                } else {
                    throw new IllegalArgumentException();
                }
                sum += weight * value;
            }
            char checkChar = vin.charAt(8);
            char expectedCheck;
            // The sum is never negative, so mod is 0 to 10. A sum of 100 gives 1 and check '1',
            // and a sum of 351 gives 10 and check 'X'. The ninth character must equal this check.
            int mod = sum % 11;
            if (mod < 10) {
                expectedCheck = (char) ('0' + mod);
            } else if (mod == 10) {
                expectedCheck = 'X';
            } else {
                throw new IllegalArgumentException();
            }
            boolean valid = checkChar == expectedCheck;
            if (!valid) {
                return null;
            }

            String wmi = vin.substring(0, 3);
            String vds = vin.substring(3, 9);
            String vis = vin.substring(9, 17);

            String country = countryOf(wmi);

            // The year comes from the tenth character: 'K' gives 1988 + 1 = 1989, '5' gives 2001 +
            // 4 = 2005, and 'C' gives 2010 + 2 = 2012. Characters outside the listed runs, such as
            // '0', 'U' or 'Z', throw and end as null.
            char modelChar = vin.charAt(9);
            int modelYear;
            if (modelChar >= 'E' && modelChar <= 'H') {
                modelYear = 1984 + (modelChar - 'E');
            } else if (modelChar >= 'J' && modelChar <= 'N') {
                modelYear = 1988 + (modelChar - 'J');
            } else if (modelChar == 'P') {
                modelYear = 1993;
            } else if (modelChar >= 'R' && modelChar <= 'T') {
                modelYear = 1994 + (modelChar - 'R');
            } else if (modelChar >= 'V' && modelChar <= 'Y') {
                modelYear = 1997 + (modelChar - 'V');
            } else if (modelChar >= '1' && modelChar <= '9') {
                modelYear = 2001 + (modelChar - '1');
            } else if (modelChar >= 'A' && modelChar <= 'D') {
                modelYear = 2010 + (modelChar - 'A');
            } else {
                throw new IllegalArgumentException();
            }
            // Index 10 is the plant code, and the last six characters, from index 11, form the
            // serial number.
            char plantCode = vin.charAt(10);
            String serialNumber = vin.substring(11);

            return new VinResult(wmi,
                    vds,
                    vis,
                    country,
                    modelYear,
                    plantCode,
                    serialNumber
            );
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    /**
     * Only the first two characters count, so a shorter string throws
     * StringIndexOutOfBoundsException, which is not caught here. No match gives null, as for "3Z"
     * or a first character with no case. Both 'W' and 'S' followed by N to T give "DE".
     */
    public static String countryOf(String wmi) {
        char first = wmi.charAt(0);
        char second = wmi.charAt(1);
        String country = null;
        switch (first) {
            case '1':
            case '4':
            case '5':
                country = "US";
                break;
            case '2':
                country = "CA";
                break;
            case '3':
                if (second >= 'A' && second <= 'W') {
                    country = "MX";
                }
                break;
            case '9':
                if ((second >= 'A' && second <= 'E') || (second >= '3' && second <= '9')) {
                    country = "BR";
                }
                break;
            case 'J':
                if (second >= 'A' && second <= 'T') {
                    country = "JP";
                }
                break;
            case 'K':
                if (second >= 'L' && second <= 'R') {
                    country = "KO";
                }
                break;
            case 'L':
                country = "CN";
                break;
            case 'M':
                if (second >= 'A' && second <= 'E') {
                    country = "IN";
                }
                break;
            case 'S':
                if (second >= 'A' && second <= 'M') {
                    country = "UK";
                } else if (second >= 'N' && second <= 'T') {
                    country = "DE";
                }
                break;
            case 'V':
                if (second >= 'F' && second <= 'R') {
                    country = "FR";
                } else if (second >= 'S' && second <= 'W') {
                    country = "ES";
                }
                break;
            case 'W':
                country = "DE";
                break;
            case 'X':
                if (second == '0' || (second >= '3' && second <= '9')) {
                    country = "RU";
                }
                break;
            case 'Z':
                if (second >= 'A' && second <= 'R') {
                    country = "IT";
                }
                break;
            default:
                break;
        }
        return country;
    }

}
