package barcode.ui;

import android.widget.TextView;

import androidx.lifecycle.p_2;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.fennovo.barcode.HistoryActivity;

/**
 * Holds the history activity and its title, animation and list views. It only keeps these
 * references and has no logic.
 */
public final class HistoryBinding implements p_2 {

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

}
