/*
 * Key made of two positions and a level, any of which may be null, with null-safe equality and
 * hashing so it can be used in hash-based maps and sets.
 */
package app.model;

import app.core.Level;
import app.core.Position;

public final class RouteKey {

    public final Position start;

    public final Position end;

    public final Level level;

    public RouteKey( Position start , Position end , Level level ) {
        this.start = start;
        this.end = end;
        this.level = level;
    }

    @Override
    public final String toString() {
        // A null level prints as null; otherwise its value field is printed.
        return "[ "+start+" , "+end+" : "+( level == null ? "null" : level.value )+" ]";
    }

    @Override
    public final int hashCode() {
        // Each null field contributes 0, and because XOR is symmetric, swapping start and end
        // gives the same hash even though equals treats the two keys as different.
        return ( start == null ? 0 : start.hashCode() ) ^
               ( end == null ? 0 : end.hashCode() ) ^
               ( level == null ? 0 : level.hashCode() );
    }

    @Override
    public final boolean equals( Object obj ) {
        if ( !( obj instanceof RouteKey ) ) {
            return false;
        }
        RouteKey _RouteKey = (RouteKey)obj;

        Position _start = _RouteKey.start;
        // Two nulls match, and a null on only one side fails the comparison.
        if ( start == null ?
                _start != null :
                !start.equals( _start ) ) {
            return false;
        }

        Position _end = _RouteKey.end;
        if ( end == null ?
                _end != null :
                !end.equals( _end ) ) {
            return false;
        }

        Level _level = _RouteKey.level;
        return level == null ?
               _level == null :
               level.equals( _level );
    }
}
