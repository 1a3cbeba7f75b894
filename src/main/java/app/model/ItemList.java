/*
 * Holds a copy of a list together with an offset and a closed flag, and compares instances by list
 * contents and flag.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList {

    public final ArrayList items;

    public final boolean closed;

    public final int offset;

    public ItemList( int offset , final ArrayList items ) {
        // The list is copied, so later changes to the caller's list are not seen here, and a null
        // list throws.
        this.items = new ArrayList( items );
        this.offset = offset;
        closed = false;
    }

    @Override
    public final String toString() {
        return "{ "+items+" }";
    }

    @Override
    public final int hashCode() {
        // Offset takes no part in hashing or equality, so two instances that differ only in offset
        // are equal.
        return items.hashCode() ^ Boolean.valueOf( closed ).hashCode();
    }

    @Override
    public final boolean equals( Object obj ) {
        if ( !( obj instanceof ItemList ) ) {
            return false;
        }
        ItemList _ItemList = (ItemList)obj;
        return items.equals( _ItemList.items ) && closed == _ItemList.closed;
    }
}
