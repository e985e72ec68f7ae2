package holders;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An article card's holder and the view model its layout binds: what the card shows of the
 * article, and what a tap on the card or its bookmark does.
 */
public abstract class ArticleHolderBase extends RecyclerView.ViewHolder {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> category = new ObservableField<>();
    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableLong pubDate = new ObservableLong();
    public final ObservableBoolean bookmarked = new ObservableBoolean();
    public final ObservableBoolean video = new ObservableBoolean();
    public final ObservableBoolean gallery = new ObservableBoolean();
    public final ObservableBoolean showBookmark = new ObservableBoolean();
    public final ObservableBoolean showDetails = new ObservableBoolean();
    public final ObservableBoolean animate = new ObservableBoolean();

    public ArticleHolderBase(View itemView) {
        super(itemView);
    }

    /**
     * The card's view is about to be reused for another article.
     */
    public abstract void onRecycled();

    public abstract void onOpenClick();

    public abstract void onBookmarkClick();
}
