/*
 * Shows language rows mixed with section headers, a top header and empty rows in a RecyclerView,
 * using each row's layout id as its view type. A LanguageItem describes one row, and the adapter
 * creates and binds the holder that matches that row's type. LanguageViewHolder exposes observable
 * fields to its data-binding layout. A click flips the row's current flag on both the holder and
 * the item, then passes the item to the LanguageSelectListener. The item list is held as given, so
 * the caller owns it and must notify the adapter after changing it.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemSelectLanguagesBinding;
import databinding.ItemSelectLanguagesSectionHeaderBinding;

import com.voanews.voazh.R;

import java.util.List;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Language;

public class LanguageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LanguageItem> items;
    private LanguageSelectListener listener;

    public LanguageSelectAdapter(List<LanguageItem> items, LanguageSelectListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's layout resource id doubles as its view type, which is why onCreateViewHolder
        // and onBindViewHolder both switch on layout ids.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only language rows and section headers carry data; the top header and empty rows are
        // static layouts, so they fall through the switch unbound.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case R.layout.item_select_languages:
                ((LanguageViewHolder) holder).bind(items.get(position));
                break;
            case R.layout.item_select_languages_section_header:
                ((SectionHeaderViewHolder) holder).bindTitle(items.get(position).getSectionTitle());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case R.layout.item_select_languages_header:
                // The top header and the empty row need no binding, so a plain EmptyViewHolder
                // around the inflated layout is enough.
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_languages_header, parent, false));
                break;
            case R.layout.item_select_languages_section_header:
                viewHolder = SectionHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
                break;
            case R.layout.item_select_languages:
                viewHolder = LanguageViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_empty:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * One row of the list. Its viewType picks the layout and decides which other fields matter:
     * sectionTitle for section headers, the language and the three flags for language rows, and
     * nothing for rows built from a bare view type.
     */
    public static class LanguageItem {

        private Language language;
        private String sectionTitle;

        /**
         * selected starts false and changes only through setSelected. current and enabled come
         * from the language-row constructor, and a row click also flips current.
         */
        private boolean selected;
        private boolean current;
        private boolean enabled;
        private int viewType;

        public LanguageItem(String sectionTitle) {
            this.sectionTitle = sectionTitle;
            this.viewType = R.layout.item_select_languages_section_header;
        }

        /**
         * For rows without data, such as the top header or the empty row; every other field keeps
         * its default.
         */
        public LanguageItem(int viewType) {
            this.viewType = viewType;
        }

        public LanguageItem(boolean enabled, Language language, boolean current) {
            this.viewType = R.layout.item_select_languages;
            this.language = language;
            this.current = current;
            this.enabled = enabled;
        }

        public Language getLanguage() {
            return language;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isSelected() {
            return selected;
        }

        @Override
        public boolean equals(Object o) {
            // Matching goes from most to least specific: section title if both have one, then
            // language if both have one, otherwise view type. For example, a section header and a
            // language row share no non-null field, so their view types are compared, and these
            // differ. Two empty rows built from the same layout id compare equal.
            if (o instanceof LanguageItem) {
                LanguageItem languageItem = (LanguageItem) o;
                if (sectionTitle != null && languageItem.sectionTitle != null)
                    return sectionTitle.equals(languageItem.sectionTitle);
                if (language != null && languageItem.language != null)
                    return language.equals(languageItem.language);

                return getViewType() == languageItem.getViewType();
            }
            // Anything that is not a LanguageItem falls back to Object identity.
            return super.equals(o);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item layout binds to these observables, since the constructor hands the holder
         * itself to the binding as its view model; setting one updates the view.
         */
        public final ObservableField<LanguageItem> item = new ObservableField<>();
        public final ObservableField<String> localizedName = new ObservableField<>();
        public final ObservableField<String> englishName = new ObservableField<>();
        public final ObservableBoolean current = new ObservableBoolean();
        public final ObservableBoolean selected = new ObservableBoolean();
        public final ObservableBoolean enabled = new ObservableBoolean();
        private LanguageSelectListener listener;
        private ItemSelectLanguagesBinding binding;

        private LanguageViewHolder(ItemSelectLanguagesBinding binding, LanguageSelectListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.setViewModel(this);
        }

        static LanguageViewHolder create(LayoutInflater inflater, ViewGroup parent, LanguageSelectListener listener) {
            ItemSelectLanguagesBinding binding = ItemSelectLanguagesBinding.inflate(inflater, parent, false);
            return new LanguageViewHolder(binding, listener);
        }

        void bind(LanguageItem languageItem) {
            item.set(languageItem);
            // Needs a language row: the item's Language must be non-null, because both names are
            // read from it.
            localizedName.set(languageItem.getLanguage().getLanguageNameLocalized());
            englishName.set(languageItem.getLanguage().getLanguageName());
            current.set(languageItem.current);
            selected.set(languageItem.isSelected());
            enabled.set(languageItem.isEnabled());
            // Forces the row visible on every bind.
            binding.getRoot().setVisibility(View.VISIBLE);
        }

        public void onClick() {
            // Flips current on the holder first, copies it into the item, and only then calls the
            // listener, so the listener receives the item with its new state. selected is left
            // unchanged.
            current.set(!current.get());
            item.get().setCurrent(current.get());
            listener.onLanguageSelected(item.get());
        }

    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<String> title = new ObservableField<>();
        private ItemSelectLanguagesSectionHeaderBinding binding;

        private SectionHeaderViewHolder(ItemSelectLanguagesSectionHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setViewModel(this);
        }

        static SectionHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            ItemSelectLanguagesSectionHeaderBinding binding = ItemSelectLanguagesSectionHeaderBinding.inflate(inflater, parent, false);
            return new SectionHeaderViewHolder(binding);
        }

        void bindTitle(String sectionTitle) {
            // Only the title differs between section headers; the binding shows it through this
            // observable.
            title.set(sectionTitle);
        }
    }

    /**
     * Called on each language-row click with the item whose current flag was just toggled.
     */
    public interface LanguageSelectListener {
        void onLanguageSelected(LanguageItem item);
    }
}
