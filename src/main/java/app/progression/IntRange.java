/*
 * Ascending integer range with step 1 and inclusive ends, where any range whose first is greater
 * than its last counts as empty.
 */
package app.progression;

public final class IntRange extends IntProgression {
    /**
     * Start 1 and end 0 put first above last, so isEmpty holds.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final boolean equals(Object other) {
        // All empty ranges equal each other and share hash -1, keeping hashCode consistent with
        // equals; for example 3..5 hashes to 31*3+5 = 98.
        return other instanceof IntRange && (this.isEmpty() && ((IntRange)other).isEmpty() || this.first == ((IntRange)other).first && this.last == ((IntRange)other).last);
    }

    @Override
    public final int hashCode() {
        return this.isEmpty() ? -1 : 31 * this.first + this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
