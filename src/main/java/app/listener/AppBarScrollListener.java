package app.listener;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lifts the bar above a list while the list is scrolled away from its top: shows the shadow view
 * under the bar, or raises the app bar itself. Either may be null.
 */
public class AppBarScrollListener extends RecyclerView.OnScrollListener {

    private final View shadow;
    private final View appBar;

    public AppBarScrollListener(View shadow, View appBar) {
        this.shadow = shadow;
        this.appBar = appBar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean scrolled = recyclerView.canScrollVertically(-1);
        if (shadow != null) {
            shadow.setVisibility(scrolled ? View.VISIBLE : View.GONE);
        }
        if (appBar != null) {
            ViewCompat.setElevation(appBar, scrolled ? 4 * appBar.getResources().getDisplayMetrics().density : 0);
        }
    }
}
