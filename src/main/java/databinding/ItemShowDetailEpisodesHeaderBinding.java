/*
 * Wires the episodes header to its ShowDetailHeaderViewHolder without the data binding base:
 * setViewModel looks up the views, routes taps on the sort and all buttons to onSortClick and
 * onPlayClick, and subscribes to the model's date so each change rewrites the date text and the
 * all button's visibility.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Observable;

import app.adapters.ShowDetailAdapter;

import com.voanews.voazh.R;

import org.pritetix.utils.DateUtils;

/**
 * Binding of R.layout.item_show_detail_episodes_header (written by hand: the data binding compiler
 * does not run here): the date the episodes are filtered by, the date button and the button that
 * shows all episodes again.
 */
public class ItemShowDetailEpisodesHeaderBinding {

    private final View root;

    private ItemShowDetailEpisodesHeaderBinding(View root) {
        this.root = root;
    }

    public static ItemShowDetailEpisodesHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemShowDetailEpisodesHeaderBinding(inflater.inflate(R.layout.item_show_detail_episodes_header, parent, attachToParent));
    }

    public void setViewModel(ShowDetailAdapter.ShowDetailHeaderViewHolder viewModel) {
        TextView date = root.findViewById(R.id.episodes_header_date);
        View all = root.findViewById(R.id.episodes_header_all);
        root.findViewById(R.id.episodes_header_sort).setOnClickListener(v -> viewModel.onSortClick());
        all.setOnClickListener(v -> viewModel.onPlayClick());
        // The views stay as inflated until the first date change, since the callback runs only
        // when date changes; newestFirst is read then but not observed.
        viewModel.date.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // A null date clears the text; otherwise DateUtils formats it with the view's
                // context.
                date.setText(viewModel.date.get() == null ? null : DateUtils.formatDate(viewModel.date.get(), root.getContext()));
                // The all button shows only while newestFirst is true.
                all.setVisibility(viewModel.newestFirst.get() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public View getRoot() {
        return root;
    }
}
