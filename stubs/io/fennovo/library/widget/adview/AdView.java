/*
 * Stand-in for the ad service's view, which is not served and is not rebuilt here: a plain view
 * that holds the place the layout gives it.
 */
package io.fennovo.library.widget.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing and loads no ad, unlike the service's view.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
