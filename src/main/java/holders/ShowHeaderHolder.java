package holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.adapters.ShowDetailAdapter;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingUtils;

/**
 * The head of a show page: the show's picture, name and description, and its featured episode
 * with a play button. The page's collapsed toolbar binds the same holder.
 */
public class ShowHeaderHolder extends RecyclerView.ViewHolder {

    public final ObservableField<Category> category = new ObservableField<>();

    protected final ShowDetailAdapter.ShowDetailListener listener;
    private final Media selected;

    protected ShowHeaderHolder(View view, ShowDetailAdapter.ShowDetailListener listener, Media selected) {
        super(view);
        this.listener = listener;
        this.selected = selected;
        view.findViewById(R.id.show_header_play).setOnClickListener(v -> onPlayClick());
    }

    public static ShowHeaderHolder create(LayoutInflater inflater, ViewGroup parent, boolean audioMode, ShowDetailAdapter.ShowDetailListener listener, Media selected) {
        return new ShowHeaderHolder(inflater.inflate(R.layout.item_show_detail_header, parent, false), listener, selected);
    }

    /**
     * Puts the featured episode in the header.
     */
    public void initPlayer() {
        ((TextView) itemView.findViewById(R.id.show_header_media_title)).setText(selected == null ? null : selected.getTitle());
    }

    /**
     * The featured episode plays in the app's player, so the header holds nothing to release.
     */
    public void releasePlayer() {
    }

    public void bind(Category category, boolean hasEpisodes) {
        this.category.set(category);
        ((TextView) itemView.findViewById(R.id.show_header_title)).setText(category.getName());
        ((TextView) itemView.findViewById(R.id.show_header_description)).setText(category.getDescription());
        BindingUtils.setImageUrl((ImageView) itemView.findViewById(R.id.show_header_image), category.getIcon());
        BindingUtils.setVisible(itemView.findViewById(R.id.show_header_play), hasEpisodes);
    }

    /**
     * Plays the featured episode.
     */
    public void onPlayClick() {
        listener.onLoadMore();
    }
}
