package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.LanguageSelectAdapter;

import com.voanews.voazh.R;

/**
 * Binding of R.layout.item_select_languages (written by hand: the data binding compiler does not run here). It
 * holds the row's view and its view model; the views read from the model come with the language
 * screen's issue.
 */
public class ItemSelectLanguagesBinding {

    private final View root;
    private LanguageSelectAdapter.LanguageViewHolder viewModel;

    private ItemSelectLanguagesBinding(View root) {
        this.root = root;
    }

    public static ItemSelectLanguagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemSelectLanguagesBinding(inflater.inflate(R.layout.item_select_languages, parent, attachToParent));
    }

    public void setViewModel(LanguageSelectAdapter.LanguageViewHolder viewModel) {
        this.viewModel = viewModel;
    }

    public View getRoot() {
        return root;
    }
}
