/*
 * Binds the gallery screen to its presenter in two parts. The loading flag is observed through
 * slot 0: its changes set bit 0x1, and only the spinner is refreshed. The caption texts come from
 * the presenter's article and are written only when a presenter is set or everything is
 * invalidated. The list, sheet and pull-to-refresh layout are public for other code to use.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * The binding of fragment_photo_gallery (the gallery grid): the photo list, the pull-to-refresh
 * layout, whose spinner shows the presenter's loading flag, and the caption sheet with the
 * article's title and introduction. Dirty bits: 0x1 the loading flag changed, 0x2 a presenter was
 * set, 0x4 a full invalidation.
 */
public class PhotoGalleryBinding extends ViewDataBinding {

    /**
     * Maps each view id to its slot in the array mapBindings fills; the constructor reads slots 1
     * to 5 in this order.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.swipe_refresh_layout, 1);
        viewsWithIds.put(R.id.photo_list, 2);
        viewsWithIds.put(R.id.bottom_sheet, 3);
        viewsWithIds.put(R.id.gallery_title, 4);
        viewsWithIds.put(R.id.gallery_introduction, 5);
    }

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final View bottomSheet;
    private final android.widget.TextView galleryTitle;
    private final android.widget.TextView galleryIntroduction;
    protected app.viewmodel.PhotoGalleryPresenter viewModel;

    public PhotoGalleryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewsWithIds));
    }

    private PhotoGalleryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1];
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.bottomSheet = (View) bindings[3];
        this.galleryTitle = (android.widget.TextView) bindings[4];
        this.galleryIntroduction = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.PhotoGalleryPresenter viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean viewModelIsLoading = viewModel == null ? null : viewModel.isLoading;
        // Registered on every pass, so the listener follows the current presenter's flag; a null
        // presenter drops it.
        updateRegistration(0, viewModelIsLoading);
        if ((dirtyFlags & 0x7L) != 0) {
            // Any bit passes 0x7. A null presenter or flag stops the spinner.
            this.swipeRefreshLayout.setRefreshing(viewModelIsLoading != null && viewModelIsLoading.get());
        }
        // 0x6 means a presenter was set or everything was invalidated, so a loading change alone
        // never rewrites the captions. With no presenter or no article, the texts keep what they
        // showed before.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null && viewModel.getArticle() != null) {
            this.galleryTitle.setText(viewModel.getArticle().getTitle());
            this.galleryIntroduction.setText(viewModel.getArticle().getIntroduction());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any notice from the loading flag marks 0x1.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.PhotoGalleryPresenter) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(app.viewmodel.PhotoGalleryPresenter viewModel) {
        // Unlike a notifying setter, this one only marks 0x2 and schedules the rebind; observers
        // of the binding are not told.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 replaces pending bits, which loses nothing because 0x4 passes both
            // masks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
