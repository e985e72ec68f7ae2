/*
 * Builds a sectioned RecyclerView list from category/article-list pairs. Each non-empty section
 * contributes a category header row, when its category is non-null, followed by up to maxItems
 * article rows, and one blank footer ends the list. The rows list is rebuilt by refreshRows from
 * the constructor, setSections and setMaxItems, and every position-based method reads it. Through
 * the StickyHeaderAdapter methods, a sticky-header decoration uses isHeader and getHeaderPosition
 * to find the header that owns a row, then bindStickyHeader fills a separate header view with that
 * category's name.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.voanews.voazh.R;

import app.databinding.StickyHeaderBaseBinding;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;

import ui.ArticleViewHolder;
import ui.CategoryListener;
import ui.SectionHeaderViewHolder;
import ui.SectionHeaderViewHolder.SectionHeaderCallback;
import app.decoration.StickyHeaderSupport;

public class SectionedArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderSupport.StickyHeaderAdapter {
	private List<Pair<Category, List<Article>>> sections;
	private List<SectionItem> rows;
	private CategoryListener listener;
	private SectionHeaderCallback headerCallback;
	private int spanCount;
	private int maxItems;

	public SectionedArticleAdapter(List<Pair<Category, List<Article>>> sections, CategoryListener listener, SectionHeaderCallback headerCallback,
	                               int spanCount, int maxItems) {
		this.sections = sections;
		this.rows = new ArrayList<>();
		this.spanCount = spanCount;
		this.listener = listener;
		this.headerCallback = headerCallback;

		// Limits below 2 are raised to 2; setMaxItems applies the same floor.
		this.maxItems = Math.max(maxItems, 2);

		setHasStableIds(true);
		this.refreshRows(sections);
	}

	/**
	 * With maxItems 3, sections [(News, 5 articles), (null, 2 articles), (Sports, empty)] give
	 * [News header, 3 articles, 2 articles, footer]. The second section gets no header because its
	 * category is null, and the third adds nothing.
	 */
	private List<SectionItem> buildRows(List<Pair<Category, List<Article>>> sections) {
		List<SectionItem> rows = new ArrayList<>();

		for (Pair<Category, List<Article>> section : sections) {
			if ((section.second == null) || (section.second.size() <= 0)) {
				continue;
			}

			if ((section.second.size() > 0) && (section.first != null)) {
				rows.add(new SectionItem(R.layout.item_my_news_section_header, section.first));
			}

			for (int j = 0; j < Math.min(section.second.size(), this.maxItems); j++) {
				rows.add(new SectionItem(R.layout.item_my_news, section.second.get(j), false));
			}
		}

		rows.add(new SectionItem(R.layout.item_empty));

		return rows;
	}

	private void refreshRows(List<Pair<Category, List<Article>>> sections) {
		this.rows.clear();
		this.rows.addAll(this.buildRows(sections));
		this.notifyDataSetChanged();
	}

	public boolean isHeaderPosition(int position) {
		return ((R.layout.item_my_news_section_header) == (this.rows.get(position).getViewType()));
	}

	@Override
	public int getHeaderLayout(int position) {
		// Only header rows carry a category, so article and footer rows get the empty layout.
		return (this.rows.get(position).getCategory() != null ? R.layout.item_my_news_section_header_view : R.layout.item_empty);
	}

	/**
	 * Does nothing for non-header positions, for a header with a null category, or when no
	 * listener was supplied.
	 */
	public void onHeaderClick(int position) {
		if ((R.layout.item_my_news_section_header) == (this.rows.get(position).getViewType())) {
			Category category = this.rows.get(position).getCategory();

			if ((category != null) && (this.listener != null)) {
				this.listener.openCategory(category);
			}
		}
	}

	public boolean isStickyHeader(int position) {
		return true;
	}

	public int getStickyHeaderLayoutId() {
		return R.id.sticky_header_layout;
	}

	/**
	 * When the row has a category, the view is bound with the category name, switched to
	 * right-to-left direction if AppUtils reports RTL, and shown. Otherwise the view is hidden.
	 * DataBindingUtil.bind needs a view inflated from a data-binding layout.
	 */
	public void bindHeader(View view, int position) {
		SectionItem sectionItem = this.rows.get(position);

		if ((sectionItem != null) && (sectionItem.getCategory() != null)) {
			StickyHeaderBaseBinding binding = DataBindingUtil.bind(view);
			binding.titleView.setText(sectionItem.getCategory().getName());

			if (AppUtils.isRtl()) {
				binding.headerLayout.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_RTL);
			}

			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return this.rows.size();
	}

	@Override
	public long getItemId(int position) {
		SectionItem sectionItem = this.rows.get(position);

		switch (sectionItem.getViewType()) {
			case R.layout.item_my_news_section_header:
				// Header rows use the category id, article rows use the article id, and the footer
				// returns 0.
				return sectionItem.getCategory().getId();
			case R.layout.item_my_news:
				return sectionItem.getArticle().getId();
			default:
				return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return this.rows.get(position).getViewType();
	}

	/**
	 * Walks backward from position to the nearest header row; rows [header, article, article,
	 * header, article] map 4 to 3 and 2 to 0. If no header precedes the position, the walk stops
	 * at 0 and returns 0 even when row 0 is not a header.
	 */
	public int findHeaderPosition(int position) {
		while (!this.isHeaderPosition(position)) {
			if (--position < 0) {
				position = 0;
				break;
			}
		}

		return position;
	}

	@Override
	public boolean isHeader(int position) {
		return this.isHeaderPosition(position);
	}

	@Override
	public int getHeaderPosition(int itemPosition) {
		return this.findHeaderPosition(itemPosition);
	}

	@Override
	public void bindStickyHeader(View view, int headerPosition) {
		this.bindHeader(view, headerPosition);
	}

	public void setSections(List<Pair<Category, List<Article>>> sections) {
		this.sections = sections;
		this.refreshRows(this.sections);
	}

	/**
	 * Rows are rebuilt only if sections have been set.
	 */
	public void setMaxItems(int maxItems) {
		this.maxItems = Math.max(maxItems, 2);

		if (this.sections != null) {
			this.refreshRows(this.sections);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SectionItem row = this.rows.get(position);

		switch (row.getViewType()) {
			case R.layout.item_my_news:
				((ArticleViewHolder) holder).bind(row.getArticle(), false);
				break;
			case R.layout.item_my_news_section_header:
				((SectionHeaderViewHolder) holder).bind(row.getCategory(), true);
				// section headers also span the full width
			case R.layout.item_empty:
				ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

				// Other layout managers supply different LayoutParams, which are left untouched.
				if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
				}
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Covers each of the three view types that buildRows emits; any other type returns null.
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
			case R.layout.item_my_news:
				viewHolder = ArticleViewHolder.create(LayoutInflater.from(parent.getContext()), parent, this.listener, this.spanCount);
				break;
			case R.layout.item_my_news_section_header:
				viewHolder = SectionHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent, this.headerCallback);
				break;
			case R.layout.item_empty:
				viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
				break;
		}

		return viewHolder;
	}

	/**
	 * One row of the flattened list: a header carries only a category, an article row only an
	 * article, and the footer neither.
	 */
	class SectionItem {
		private Article article;
		private Category category;
		private int viewType;

		SectionItem(int viewType) {
			this.viewType = viewType;
		}

		SectionItem(int viewType, Category category) {
			this.viewType = viewType;
			this.category = category;
		}

		SectionItem(int viewType, Article article, boolean listVariant) {
			this.article = article;

			this.viewType = viewType;
		}

		public Article getArticle() {
			return article;
		}

		public Category getCategory() {
			return category;
		}

		public int getViewType() {
			return viewType;
		}
	}
}
