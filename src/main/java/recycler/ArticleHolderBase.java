package recycler;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an article list that is also its binding's view model: what the row shows, as
 * observable values, and what a tap on it does.
 */
public abstract class ArticleHolderBase extends RecyclerView.ViewHolder {

    public final ObservableBoolean bookmarked = new ObservableBoolean();
    public final ObservableBoolean isLast = new ObservableBoolean();
    public final ObservableBoolean video = new ObservableBoolean();
    public final ObservableBoolean photoGallery = new ObservableBoolean();
    public final ObservableBoolean categoryVisible = new ObservableBoolean();
    public final ObservableBoolean actionsVisible = new ObservableBoolean();
    public final ObservableBoolean detailsVisible = new ObservableBoolean();
    public final ObservableField<String> categoryTitle = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableLong pubDate = new ObservableLong();

    public ArticleHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void onArticleClick();

    public abstract void onBookmarkClick();

    public abstract void onCategoryClick();
}
