/*
 * Converts one-based scan mode numbers to zero-based ordinals.
 */
package util;

public final class Enums {

    private Enums() {
    }

    /**
     * Scan modes count from 1 (1 = for a result, 2 = from a link, 3 = standalone); their ordinals
     * count from 0.
     */
    public static int ordinal(int scanMode) {
        // ordinal(3) is 2; there is no range check, so 0 gives -1.
        return scanMode - 1;
    }

}
