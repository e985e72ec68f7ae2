/*
 * Flattens a list of category/article-list pairs into one RecyclerView list of article cards.
 * Category information is dropped, each section is capped at maxItems articles, and one blank
 * footer row is appended. The constructor and setSections both go through refreshRows, which
 * rebuilds the rows list from buildRows and then notifies the view. The count, view-type, id,
 * create and bind methods all read that rows list by position, and each row's layout resource id
 * also serves as its view type.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;

import ui.ArticleViewHolder;
import ui.CategoryListener;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Pair<Category, List<Article>>> sections;
	private List<ArticleRow> rows;
	private CategoryListener listener;
	/**
	 * Passed unchanged to every ArticleViewHolder this adapter creates.
	 */
	private int spanCount;
	private int maxItems;

	public ArticleListAdapter(List<Pair<Category, List<Article>>> sections, CategoryListener listener, int spanCount) {
		// effectively no limit per section
		this(sections, listener, spanCount, 99999999);
	}

	public ArticleListAdapter(List<Pair<Category, List<Article>>> sections, CategoryListener listener, int spanCount, int maxItems) {
		this.sections = sections;
		this.rows = new ArrayList<>();
		this.spanCount = spanCount;
		this.listener = listener;

		// Limits below 2 are raised to 2, so a value of 0 or 1 still allows up to two articles per
		// section.
		this.maxItems = Math.max(maxItems, 2);

		setHasStableIds(true);
		this.refreshRows(sections);
	}

	/**
	 * Sections with a null or empty article list add no rows; every other section adds its first
	 * min(size, maxItems) articles, so 5 articles with maxItems 3 give 3 rows. The footer is added
	 * last, so even an empty input yields exactly one row.
	 */
	private List<ArticleRow> buildRows(List<Pair<Category, List<Article>>> sections) {
		List<ArticleRow> rows = new ArrayList<>();

		for (Pair<Category, List<Article>> section : sections) {
			if ((section.second == null) || (section.second.size() <= 0)) {
				continue;
			}

			if (section.second.size() > 0) {
				for (int j = 0; j < Math.min(section.second.size(), this.maxItems); j++) {
					rows.add(new ArticleRow(R.layout.item_my_news, section.second.get(j), false));
				}
			}
		}

		rows.add(new ArticleRow(R.layout.item_empty));

		return rows;
	}

	private void refreshRows(List<Pair<Category, List<Article>>> sections) {
		this.rows.clear();
		this.rows.addAll(this.buildRows(sections));
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return this.rows.size();
	}

	@Override
	public long getItemId(int position) {
		// Article rows report the article id as their stable id, and the footer reports 0.
		ArticleRow row = this.rows.get(position);

		switch (row.getViewType()) {
			case R.layout.item_my_news:
				return row.getArticle().getId();
			default:
				return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return this.rows.get(position).getViewType();
	}

	public void setSections(List<Pair<Category, List<Article>>> sections) {
		this.sections = sections;
		this.refreshRows(this.sections);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ArticleRow row = this.rows.get(position);

		switch (row.getViewType()) {
			case R.layout.item_my_news:
				((ArticleViewHolder) holder).bind(row.getArticle(), false);
				break;
			case R.layout.item_empty:
				// The footer is stretched across every column only when a
				// StaggeredGridLayoutManager lays it out; other layout managers leave its params
				// unchanged.
				ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

				if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
				}
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the two view types that buildRows produces are handled; any other type leaves the
		// holder null.
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
			case R.layout.item_my_news:
				viewHolder = ArticleViewHolder.create(LayoutInflater.from(parent.getContext()), parent, this.listener, this.spanCount);
				break;
			case R.layout.item_empty:
				viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
				break;
		}

		return viewHolder;
	}

	class ArticleRow {
		private Article article;
		private int viewType;

		ArticleRow(int viewType) {
			this.viewType = viewType;
		}

		ArticleRow(int viewType, Article article, boolean listVariant) {
			this.article = article;

			this.viewType = viewType;
		}

		public Article getArticle() {
			return article;
		}

		public int getViewType() {
			return viewType;
		}
	}
}
