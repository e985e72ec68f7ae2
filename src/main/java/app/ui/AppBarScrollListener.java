package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lifts the bars above a list (a shadow under them) while the list is scrolled away from its top,
 * and lays them flat again once it is back at the top. Either bar may be null.
 */
public class AppBarScrollListener extends RecyclerView.OnScrollListener {

    private static final float LIFTED = 8f;

    private final View toolbar;
    private final View appBar;

    public AppBarScrollListener(View toolbar, View appBar) {
        this.toolbar = toolbar;
        this.appBar = appBar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float elevation = recyclerView.canScrollVertically(-1) ? LIFTED : 0f;
        if (toolbar != null) {
            toolbar.setElevation(elevation);
        }
        if (appBar != null) {
            appBar.setElevation(elevation);
        }
    }
}
