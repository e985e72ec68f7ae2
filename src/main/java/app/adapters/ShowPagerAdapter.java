/*
 * Shows one pager page per category, all of one kind, audio or video, fixed at construction. The
 * adapter keeps its own copy of the categories and uses each category's id as its stable id. It
 * creates and binds the audio or video holder according to the same unchanging flag, so the view
 * type, the holder and the bind cast always agree.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import listeners.ContinueWatchingListener;
import org.pritetix.adapter.articlelist.media.AudioShowPagerViewHolder;
import org.pritetix.adapter.articlelist.media.VideoShowPagerViewHolder;
import org.pritetix.model.entity.Category;
import factories.ViewHolderFactory;

public class ShowPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> categories;
    private boolean audio;
    private ContinueWatchingListener listener;

    public ShowPagerAdapter(boolean audio, List<Category> categories, ContinueWatchingListener listener) {
        // Copied, so later changes to the caller's list do not reach the adapter until
        // replaceCategories is called.
        this.categories = new ArrayList<>(categories);
        this.audio = audio;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same view type, chosen only by the audio flag.
        return audio ? R.layout.item_show_pager_audio : R.layout.item_show_pager_video;
    }

    public void replaceCategories(List<Category> newCategories) {
        // Refills the adapter's own copy and refreshes everything; the newCategories list itself
        // is not kept.
        categories.clear();
        categories.addAll(newCategories);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (audio) {
            ((AudioShowPagerViewHolder) holder).bind(categories.get(position));
        } else {
            ((VideoShowPagerViewHolder) holder).bind(categories.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (audio) {
            viewHolder = ViewHolderFactory.createAudioShowHolder(layoutInflater, parent, listener);
        } else {
            viewHolder = ViewHolderFactory.createVideoShowHolder(layoutInflater, parent, listener);
        }
        return viewHolder;
    }
}
