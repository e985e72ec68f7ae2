/*
 * Fills a user-generated article card from an UgcAdapter.UgcArticleViewHolder, which setViewModel
 * supplies as the model. The constructor maps the views, wires the card and bookmark taps, and
 * requests a first pass. executeBindings registers five holder fields in local slots 0 to 4 and
 * copies them into the title, author, time and bookmark views. A single dirty flag covers
 * everything, so a new holder or any field change rewrites the whole card.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds a UGC card to its holder: title, author line and age of the article, and the bookmark
 * button (shown while showBookmark, activated while bookmarked). A tap on the card opens the
 * article, one on the button bookmarks it.
 */
public class UgcArticleBindingImpl extends UgcArticleBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // The bookmark button is found under the share_button id in slot 1, which the constructor
        // hands over as shareButton.
        viewsWithIds.put(R.id.share_button, 1);
        viewsWithIds.put(R.id.body, 2);
        viewsWithIds.put(R.id.header_layout, 3);
        viewsWithIds.put(R.id.title_view, 4);
        viewsWithIds.put(R.id.source_view, 5);
        viewsWithIds.put(R.id.time_view, 6);
    }
    private boolean dirty = true;

    public UgcArticleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are 7 slots: index 0 is the root RelativeLayout, and 1 to 6 are the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private UgcArticleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base gets 6 local field slots for the registrations in executeBindings.
        super(bindingComponent, root, 6
            , (android.widget.ImageButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (org.pritetix.misc.RelativeTimeTextView) bindings[6]
            );
        // The holder is read at tap time, so after setViewModel with another holder the taps go to
        // the new one without rewiring.
        container.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onOpenClick();
            }
        });
        shareButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onBookmarkClick();
            }
        });
        setRootTag(root);
        // Marks the binding dirty at once, so the card is bound on the next pass even before a
        // holder is set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before reading, so a change that arrives during this pass leaves the
        // binding pending again.
        dirty = false;
        app.adapters.UgcAdapter.UgcArticleViewHolder viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }
        updateRegistration(0, viewModel.title);
        updateRegistration(1, viewModel.authorText);
        updateRegistration(2, viewModel.pubDate);
        updateRegistration(3, viewModel.showBookmark);
        updateRegistration(4, viewModel.bookmarked);
        titleView.setText(viewModel.title.get());
        sourceView.setText(viewModel.authorText.get());
        // pubDate is passed to the time view as its reference time, not as text.
        timeView.setReferenceTime(viewModel.pubDate.get());
        // GONE removes the button from layout when showBookmark is false. Its activated state
        // still follows bookmarked either way.
        shareButton.setVisibility(viewModel.showBookmark.get() ? View.VISIBLE : View.GONE);
        shareButton.setActivated(viewModel.bookmarked.get());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted here; the holder comes in only through setViewModel.
        return false;
    }

    @Override
    public void setViewModel(app.adapters.UgcAdapter.UgcArticleViewHolder viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }
}
