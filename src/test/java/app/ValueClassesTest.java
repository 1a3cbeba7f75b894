/*
 * Checks the value behaviour of the small model types: integer progressions and ranges with their
 * iterator, a route key built from two positions and a level, and an item list. The progression
 * tests fix how the last element is derived from first, bound and step. The other tests fix
 * equals, hashCode and toString, including null fields. Every test builds fresh instances, so no
 * state is shared between tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.core.Level;
import app.core.Position;
import app.model.ItemList;
import app.model.RouteKey;
import app.progression.IntProgression;
import app.progression.IntRange;
import app.progression.IntRangeIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ValueClassesTest {

    /**
     * Drains any Iterable into a list so that sequences can be compared with assertEquals; an
     * empty iterable gives an empty list.
     */
    private static List<Integer> list(Iterable<Integer> values) {
        List<Integer> out = new ArrayList<>();
        values.forEach(out::add);
        return out;
    }

    @Test
    public void progressionStopsAtLastReachableElement() {
        // With first 1, bound 8 and step 3 the elements are 1, 4 and 7; the next one would be 10,
        // which is past 8, so last is 7 rather than the bound.
        IntProgression up = new IntProgression(1, 8, 3);
        assertEquals(7, up.last);
        assertEquals(Arrays.asList(1, 4, 7), list(up));
        assertEquals(Arrays.asList(8, 5, 2), list(new IntProgression(8, 1, -3)));
        // A positive step with first above the bound is empty, and so is a negative step with
        // first below the bound.
        assertTrue(new IntProgression(1, 0, 1).isEmpty());
        assertTrue(new IntProgression(0, 1, -1).isEmpty());
        assertTrue(list(new IntProgression(0, 1, -1)).isEmpty());
    }

    @Test
    public void rangeIteratesAndEmptyRangesAreEqual() {
        assertEquals(Arrays.asList(1, 2, 3), list(new IntRange(1, 3)));
        assertEquals(IntRange.EMPTY, new IntRange(5, 3));
        // Every empty range equals EMPTY and hashes to -1, whatever its endpoints.
        assertEquals(-1, new IntRange(5, 3).hashCode());
        assertEquals(new IntRange(1, 3), new IntRange(1, 3));
        assertNotEquals(new IntRange(1, 3), new IntRange(1, 4));
        // Built with 1, 0 and 1, the iterator has no element, so nextInt must throw instead of
        // returning a value.
        IntRangeIterator empty = new IntRangeIterator(1, 0, 1);
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::nextInt);
    }

    @Test
    public void routeKeyComparesFieldsByValue() {
        RouteKey key = new RouteKey(new Position(1, 2), new Position(3, 4), new Level(5));
        RouteKey same = new RouteKey(new Position(1, 2), new Position(3, 4), new Level(5));
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        // Swapping the two positions gives an unequal key, so field order matters to equals.
        assertNotEquals(key, new RouteKey(new Position(3, 4), new Position(1, 2), new Level(5)));
        assertNotEquals(key, new RouteKey(new Position(1, 2), new Position(3, 4), null));
        assertEquals(new RouteKey(null, null, null), new RouteKey(null, null, null));
        // toString ends with the level's text, which is "5" here and "null" for a null level.
        assertTrue(key.toString().endsWith(": 5 ]"));
        assertTrue(new RouteKey(null, null, null).toString().endsWith(": null ]"));
    }

    @Test
    public void itemListCopiesItemsAndIgnoresOffset() {
        ArrayList<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        ItemList list = new ItemList(0, items);
        // Adding to the source list after construction leaves the ItemList at two items, so the
        // constructor keeps its own copy.
        items.add("c");
        assertEquals(2, list.items.size());
        // Offsets 7 and 0 still compare equal, so equals ignores the first constructor argument;
        // toString also shows only the items.
        assertEquals(new ItemList(7, new ArrayList<>(Arrays.asList("a", "b"))), list);
        assertEquals("{ [a, b] }", list.toString());
    }
}
