/*
 * Lets callers pull unboxed ints through nextInt while still serving as a plain Iterator of
 * Integer.
 */
package app.iterators;

import java.util.Iterator;

/**
 * An iterator over ints that subclasses serve through nextInt, without boxing.
 */
public abstract class IntIterator implements Iterator<Integer> {

    public abstract int nextInt();

    @Override
    public final Integer next() {
        // Boxes each value; the method is final, so boxed and unboxed reads always agree.
        return nextInt();
    }
}
