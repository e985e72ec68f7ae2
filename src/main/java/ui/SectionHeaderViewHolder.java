package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import org.pritetix.model.entity.Category;

/**
 * The header row of a section of a sectioned article list (item_my_news_section_header): the
 * category's name; a tap opens the category.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * What a section header reports to its presenter.
     */
    public interface SectionHeaderCallback {
        void onCategoryClicked(Category category);
    }

    private final TextView titleView;
    private final View moreButton;
    private Category category;

    private SectionHeaderViewHolder(View itemView, SectionHeaderCallback callback) {
        super(itemView);
        titleView = itemView.findViewById(R.id.my_news_section_header_title);
        moreButton = itemView.findViewById(R.id.my_news_section_header_more);
        itemView.setOnClickListener(v -> callback.onCategoryClicked(category));
    }

    public static SectionHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent, SectionHeaderCallback callback) {
        return new SectionHeaderViewHolder(inflater.inflate(R.layout.item_my_news_section_header, parent, false), callback);
    }

    /**
     * Shows the category; showMore shows the arrow that tells the header opens it.
     */
    public void bind(Category category, boolean showMore) {
        this.category = category;
        titleView.setText(category.getName());
        moreButton.setVisibility(showMore ? View.VISIBLE : View.GONE);
    }
}
