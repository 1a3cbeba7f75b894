/*
 * Yields primitive ints from start towards last by step, and stops after returning the value equal
 * to last.
 */
package app.progression;

import app.iterators.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    public final int last;
    public final int step;
    public boolean hasRemaining;
    public int cursor;

    public IntRangeIterator(int start, int last, int step) {
        this.step = step;
        this.last = last;
        boolean notEmpty = false;
        if (step > 0) {
            if (start <= last) {
                notEmpty = true;
            }
        } else if (start >= last) {
            notEmpty = true;
        }

        this.hasRemaining = notEmpty;
        // An empty range leaves cursor on last with hasRemaining false, so the first nextInt
        // throws NoSuchElementException.
        this.cursor = !notEmpty ? last : start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public final int nextInt() {
        int value = this.cursor;
        // On reaching last the flag is cleared instead of stepping, so nothing is added past last;
        // for example start 1, last 7 and step 3 yield 1, 4, 7.
        if (value == this.last) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }

            this.hasRemaining = false;
        } else {
            this.cursor += this.step;
        }

        return value;
    }
}
