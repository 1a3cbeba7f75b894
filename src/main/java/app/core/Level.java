/*
 * Wraps an int level as a value object, so it can serve as a map key or set element, with
 * equality, hash and text all taken from the value.
 */
package app.core;

/**
 * Immutable level number; two levels are equal when their values match.
 */
public final class Level {

    public final int value;

    public Level( int value ) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf( value );
    }

    @Override
    public final int hashCode() {
        // The value itself is the hash, so distinct levels always have distinct hashes.
        return value;
    }

    @Override
    public final boolean equals( Object obj ) {
        return obj instanceof Level && value == ( (Level)obj ).value;
    }
}
