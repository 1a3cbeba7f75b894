package barcode.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import history.ScanHistoryEntry;
import io.fennovo.barcode.HistoryActivity;

import java.util.List;

/**
 * Holds the history activity and its title, animation and list views, and fills them with each new
 * list of entries: the list when there are entries, the empty text and animation when there are none.
 */
public final class HistoryBinding implements Observer<List<ScanHistoryEntry>> {

    public final HistoryActivity activity;
    public final TextView titleView;
    public final LottieAnimationView animationView;
    public final RecyclerView recyclerView;

    public HistoryBinding(HistoryActivity activity,
                   TextView titleView,
                   LottieAnimationView animationView,
                   RecyclerView recyclerView) {
        this.activity = activity;
        this.titleView = titleView;
        this.animationView = animationView;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged(List<ScanHistoryEntry> entries) {
        activity.adapter.items = entries;
        activity.adapter.notifyDataSetChanged();
        activity.empty = entries.isEmpty();
        int emptyVisibility = activity.empty ? View.VISIBLE : View.GONE;
        titleView.setVisibility(emptyVisibility);
        animationView.setVisibility(emptyVisibility);
        recyclerView.setVisibility(activity.empty ? View.GONE : View.VISIBLE);
        activity.invalidateOptionsMenu();
    }

}
