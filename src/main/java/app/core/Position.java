/*
 * Holds an x, y pair as a value object for use as a hash key, with equality on both coordinates.
 */
package app.core;

/**
 * Immutable point on a grid; two positions are equal when both coordinates match.
 */
public final class Position {

    public final int x;

    public final int y;

    public Position( int x , int y ) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final String toString() {
        return "( "+x+" , "+y+" )";
    }

    @Override
    public final int hashCode() {
        // Different points can share a hash: (0, 31) and (1, 0) both give 31, and equals still
        // tells them apart.
        return 31 * x + y;
    }

    @Override
    public final boolean equals( Object obj ) {
        return obj instanceof Position && x == ( (Position)obj ).x && y == ( (Position)obj ).y;
    }
}
