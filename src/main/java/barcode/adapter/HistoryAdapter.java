/*
 * Binds a list of scan history entries to rows in a RecyclerView and forwards every tap, long
 * press and delete press to one AdapterView.OnItemClickListener. The id argument tells the
 * gestures apart, and the position argument is the row's position at the moment of the press. The
 * list is read on every bind and count, so whoever replaces items must also notify the adapter.
 */
package barcode.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import history.ScanHistoryEntry;
import io.fennovo.barcode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a history entry: its text, type, format and date. A tap reaches itemClickListener with
 * id 0, a long press with id 1 and the row's delete button with id 2.
 */
public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced or changed by callers; getItemCount and onBindViewHolder read it directly.
     */
    public List<ScanHistoryEntry> items = new ArrayList<>();
    /**
     * Must be set before any row is pressed, since the handlers call it without a null check; the
     * parent argument it receives is always null.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params resolve.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves as the
        // holder, and the row's views are looked up with findViewById on each bind.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScanHistoryEntry entry = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.textViewHistoryText)).setText(entry.text);
        ((TextView) row.findViewById(R.id.textViewHistoryType)).setText(entry.title);
        ((TextView) row.findViewById(R.id.textViewHistoryFormat)).setText(entry.format);
        ((TextView) row.findViewById(R.id.textViewHistoryDate)).setText(entry.date);
        // The position is read at press time rather than taken from the bound position, so it
        // stays right after rows move; it can be RecyclerView.NO_POSITION while the row is being
        // removed.
        row.setOnClickListener(view -> itemClickListener.onItemClick(null, view, holder.getAdapterPosition(), 0));
        row.setOnLongClickListener(view -> {
            itemClickListener.onItemClick(null, view, holder.getAdapterPosition(), 1);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        row.findViewById(R.id.buttonHistoryDelete).setOnClickListener(
                view -> itemClickListener.onItemClick(null, view, holder.getAdapterPosition(), 2));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
