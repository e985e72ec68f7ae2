package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.LanguageSelectAdapter;

import com.voanews.voazh.R;

/**
 * Binding of R.layout.item_select_languages_section_header (written by hand: the data binding compiler does not run here). It
 * holds the row's view and its view model; the views read from the model come with the language
 * screen's issue.
 */
public class ItemSelectLanguagesSectionHeaderBinding {

    private final View root;
    private LanguageSelectAdapter.SectionHeaderViewHolder viewModel;

    private ItemSelectLanguagesSectionHeaderBinding(View root) {
        this.root = root;
    }

    public static ItemSelectLanguagesSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemSelectLanguagesSectionHeaderBinding(inflater.inflate(R.layout.item_select_languages_section_header, parent, attachToParent));
    }

    public void setViewModel(LanguageSelectAdapter.SectionHeaderViewHolder viewModel) {
        this.viewModel = viewModel;
    }

    public View getRoot() {
        return root;
    }
}
