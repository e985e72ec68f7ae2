/*
 * Renders a flat list of RegionListItem entries, where each entry's own viewType decides its row:
 * region rows that each carry a nested CategoryListAdapter, section header rows, and data-less
 * rows such as the top header or empty row. It also acts as a
 * StickyHeaderSupport.StickyHeaderAdapter. getHeaderPosition walks back to the nearest section
 * header, getHeaderLayout picks its view, and bindStickyHeader fills that pinned view with the
 * header's title. Category toggles in the nested lists go straight to the RegionCategoryListener
 * given here.
 */
package app.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.databinding.ItemSelectRegionBinding;
import app.databinding.ItemSelectSectionHeaderBinding;
import app.databinding.SelectCategoriesHeaderBinding;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.misc.GravityHelper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppUtils;

import app.decoration.StickyHeaderSupport;

/**
 * Adapter for RecyclerView for displaying regions. Regions are parent for categories.
 */
public class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderSupport.StickyHeaderAdapter {

    /**
     * The constructor replaces this empty initial list with the caller's list.
     */
    private List<RegionListItem> items = new ArrayList<>();
    private RegionCategoryListener listener;

    public RegionAdapter(List<RegionListItem> items, RegionCategoryListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public boolean isHeader(int position) {
        // Position 0 is never counted as a header, even when its view type is a section header.
        return position > 0 && R.layout.item_select_categories_section_header
                == getItemViewType(position);
    }

    @Override
    public void bindStickyHeader(View view, int position) {
        // The position comes from getHeaderPosition, so it can be 0 when no header was found. In
        // that case item 0's title is used, and a null or empty title hides the pinned view.
        String headerTitle = items.get(position).getHeaderTitle();

        if (headerTitle == null || headerTitle.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }

        ItemSelectSectionHeaderBinding binding = DataBindingUtil.bind(view);
        binding.headerTitle.setText(headerTitle);
        // The direction is set only for right-to-left locales and is otherwise left as it is.
        if (AppUtils.isRtl()) {
            binding.headerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // Walks upward until a header is found. With headers at 3 and 8, item 6 checks 6, 5, 4 and
        // then 3, and returns 3. Item 2 checks 2, 1 and 0, finds none because 0 is excluded, and
        // falls through to 0.
        int currentPosition = itemPosition;
        do {
            if (isHeader(currentPosition)) {
                return currentPosition;
            }
            currentPosition -= 1;
        } while (currentPosition >= 0);
        return 0; // no header above this position
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only region and section-header rows are bound. The top header and empty rows have fixed
        // content.
        switch (getItemViewType(position)) {
            case R.layout.item_select_categories_region:
                RegionViewHolder regionHolder = (RegionViewHolder) holder;
                regionHolder.bindRegion(items.get(position).getService(), items.get(position).getCategories(), items.get(position).isSelected());
                break;
            case R.layout.item_select_categories_section_header:
                ((SectionHeaderViewHolder) holder).setTitle(items.get(position).getHeaderTitle());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any view type not listed below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case R.layout.item_select_categories_region:
                holder = RegionViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_select_categories_header:
                holder = new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_select_categories_header, parent, false));
                break;
            case R.layout.item_select_categories_section_header:
                holder = SectionHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
                break;
            case R.layout.item_empty:
                holder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Position 0, which means no header was found, gets the empty layout instead of the
        // section-header view.
        return headerPosition > 0 ? R.layout.item_select_categories_section_header_view : R.layout.item_empty;
    }

    /**
     * Empty on purpose: the sticky-header contract requires these three methods, and this adapter
     * gives fixed answers, with no render hook, no clickable headers and a fixed sticky layout id.
     */
    public void onHeaderRendered(int headerPosition) {

    }

    public boolean isHeaderClickable(int position) {
        return false;
    }

    public int getStickyLayoutId() {
        return R.id.sticky_header_layout;
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<String> title = new ObservableField<>();
        private SelectCategoriesHeaderBinding binding;

        private SectionHeaderViewHolder(SelectCategoriesHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.setViewModel(this);
        }

        static SectionHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            SelectCategoriesHeaderBinding binding = SelectCategoriesHeaderBinding.inflate(inflater, parent, false);
            return new SectionHeaderViewHolder(binding);
        }

        void setTitle(String newTitle) {
            title.set(newTitle);
        }

    }

    /**
     * The holder is its layout's view model. On each bind it publishes the region's names, its
     * subscribed state and a nested adapter for the region's categories.
     */
    public static class RegionViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<CategoryListAdapter> categoryItems = new ObservableField<>();
        public final ObservableField<Service> service = new ObservableField<>();
        public final ObservableField<String> regionName = new ObservableField<>();
        public final ObservableField<String> serviceName = new ObservableField<>();
        public final ObservableBoolean selected = new ObservableBoolean();

        private RegionCategoryListener listener;
        private ItemSelectRegionBinding binding;

        private RegionViewHolder(ItemSelectRegionBinding binding, RegionCategoryListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            this.binding.setViewModel(this);
        }

        static RegionViewHolder create(LayoutInflater inflater, ViewGroup parent, RegionCategoryListener listener) {
            ItemSelectRegionBinding binding = ItemSelectRegionBinding.inflate(inflater, parent, false);
            return new RegionViewHolder(binding, listener);
        }

        void bindRegion(Service service, List<CategoryItemWrapper> categories, boolean subscribed) {
            binding.getRoot().setVisibility(View.VISIBLE);

            // START gravity is applied to the region header on every bind.
            GravityHelper gravityHelper = new GravityHelper(Gravity.START);
            gravityHelper.apply(binding.regionHeader);

            selected.set(subscribed);

            this.service.set(service);
            regionName.set(this.service.get().getRegionName());
            serviceName.set(this.service.get().getServiceName());
            // A new nested adapter is built on each bind. It reuses the same wrapper objects, so
            // category selections persist across rebinds.
            categoryItems.set(new CategoryListAdapter(categories, listener));
        }

    }

    public interface RegionCategoryListener {
        void onCategorySelected(Category category);

        void onCategoryDeselected(Category category);
    }

    /**
     * Each constructor chooses a row kind. Categories plus a service give a region row, a title
     * gives a section header, and a bare int gives a data-less row of that layout.
     */
    public static class RegionListItem {

        /**
         * This default applies only to the first constructor. The other two overwrite it.
         */
        private int viewType =  R.layout.item_select_categories_region;

        private String headerTitle;

        /**
         * Changed only through setSelected, and passed as the subscribed flag when a region row is
         * bound.
         */
        private boolean selected;

        // for region view
        private List<CategoryItemWrapper> categories;
        private Service service;

        public RegionListItem(List<CategoryItemWrapper> categories, Service service) {
            this.categories = categories;
            this.service = service;
        }

        public List<CategoryItemWrapper> getCategories() {
            return categories;
        }

        public Service getService() {
            return service;
        }

        public String getHeaderTitle() {
            return headerTitle;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public RegionListItem(String title) {
            this.headerTitle = title;
            viewType = R.layout.item_select_categories_section_header;
        }

        /**
         * Used for rows such as the top header or the empty row, which onCreateViewHolder inflates
         * without any binding.
         */
        public RegionListItem(int viewType) {
            this.viewType = viewType;
        }
    }
}
