/*
 * Describes an arithmetic sequence by its first element, its step and its last reachable element,
 * which the constructor computes once, and iterates it through IntRangeIterator.
 */
package app.progression;

import java.util.Iterator;

/**
 * first, first+step, … up to last, where last is the last element reachable from first in whole
 * steps: 1, 8, 3 gives 1, 4, 7 and last 7. A step of zero throws ArithmeticException.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int end, int step) {
        this.first = first;
        this.step = step;
        if (step > 0) {
            // When first is already at or past end, last is end, and the progression is empty
            // whenever first > end.
            this.last = first >= end ? end : end - mod(mod(end, step) - mod(first, step), step);
        } else {
            // A negative step mirrors the positive case with -step: 10, 2, -3 gives mod(10,3)=1
            // and mod(2,3)=2, then mod(-1,3)=2, so last is 4 and the elements are 10, 7, 4.
            this.last = first <= end ? end : end + mod(mod(first, -step) - mod(end, -step), -step);
        }
    }

    private static int mod(int a, int b) {
        // Adding b before the second % keeps the result in 0..b-1 for negative a when b > 0:
        // mod(-7, 3) is 2, where -7 % 3 is -1.
        return (a % b + b) % b;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntRangeIterator(first, last, step);
    }
}
