package appbar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lifts the app bar while the list is scrolled away from its top: the shadow view (if any) shows
 * and the app bar (if any) gets its elevation; back at the top both return to flat.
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
            appBar.setElevation(scrolled ? 4 * appBar.getResources().getDisplayMetrics().density : 0);
        }
    }
}
