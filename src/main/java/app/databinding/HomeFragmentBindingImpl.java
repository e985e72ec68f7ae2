/*
 * Binds a HomeViewModel to the home screen: its articleAdapter field feeds the list, its isLoading
 * flag the refresh spinner, and two string resources the live and offline banners. Only the
 * adapter and loading fields are observed, in slots 0 and 1. Helper methods turn their changes
 * into bits 0x1 and 0x2, which executeBindings tests through the masks 0xd and 0xe. The banner
 * texts are written only on a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds the presenter's adapter to the list, its loading flag to the pull-to-refresh spinner, and
 * the two banners' texts. Dirty bits: 0x1 means the adapter field changed, 0x2 the loading flag,
 * 0x4 a presenter was set, and 0x8 a full invalidation.
 */
public class HomeFragmentBindingImpl extends HomeFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the two include ids and the stateful layout id to slots 3, 4 and 5. Slots 0 to 2 are
     * found without this table.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // The two included banners are found by their include ids, the state layout by its id.
        viewsWithIds.put(R.id.live_banner, 3);
        viewsWithIds.put(R.id.offline_banner, 4);
        viewsWithIds.put(R.id.stateful_layout, 5);
    }
    // views
    private final android.widget.LinearLayout container;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags out under the lock keeps a change made during this pass for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.HomeViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.CategoryAdapter> viewModelArticleAdapter = null;
        app.adapters.CategoryAdapter viewModelArticleAdapterGet = null;
        androidx.databinding.ObservableBoolean viewModelIsLoading = null;
        boolean viewModelIsLoadingGet = false;

        // 0xd is 0x1|0x4|0x8, so a loading-only change (0x2) skips the adapter read.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.articleAdapter
                    viewModelArticleAdapter = viewModel.articleAdapter;
                }
                updateRegistration(0, viewModelArticleAdapter);

                if (viewModelArticleAdapter != null) {
                    // read viewModel.articleAdapter.get()
                    viewModelArticleAdapterGet = viewModelArticleAdapter.get();
                }
        }
        // 0xe is 0x2|0x4|0x8. With a null presenter the flag stays false and the spinner stops.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelIsLoading = viewModel.isLoading;
                }
                updateRegistration(1, viewModelIsLoading);

                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.get()
                    viewModelIsLoadingGet = viewModelIsLoading.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.homeList.setAdapter(viewModelArticleAdapterGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.swipeRefresh.setRefreshing(viewModelIsLoadingGet);
        }
        // Banner texts come from resources, not the presenter, so only a full invalidation (0x8)
        // sets them. For example, the 0x4 that setViewModel sets leaves the banners as they were.
        if ((dirtyFlags & 0x8L) != 0) {

            this.liveBanner.setText(getRoot().getResources().getString(R.string.home_live_banner));
            this.offlineBanner.setText(getRoot().getResources().getString(R.string.home_offline_banner));
        }
    }

    public HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the container LinearLayout, 1 the SwipeRefreshLayout, 2 the list, 3 and
        // 4 the banner roots, and 5 the stateful layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The banners' bindings are made here from their roots: the stand-in's mapBindings finds
        // included layouts as plain views.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , new ViewHomeBannerBindingImpl(bindingComponent, (View) bindings[3])
            , new ViewHomeBannerBindingImpl(bindingComponent, (View) bindings[4])
            , (cz.kinst.jakub.view.SimpleStatefulLayout) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.homeList.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Only fieldId 0, which an ObservableField reports when its value is set, marks the adapter
     * dirty.
     */
    private boolean onViewModelArticleAdapter(androidx.databinding.ObservableField<app.adapters.CategoryAdapter> ViewModelArticleAdapter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The same rule applies to the loading flag, which sets 0x2.
     */
    private boolean onViewModelIsLoading(androidx.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Dispatch is by slot, so the casts rely on slot 0 holding the adapter field and slot 1
        // the loading flag, as executeBindings registers them.
        switch (localFieldId) {
            case 0 :
                return onViewModelArticleAdapter((androidx.databinding.ObservableField<app.adapters.CategoryAdapter>) object, fieldId);
            case 1 :
                return onViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.HomeViewModel) variable);
        }
        else {
            // Other ids return false without touching the presenter.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.viewmodel.HomeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // OR keeps pending field bits. 0x4 is in both masks but is not 0x8, so the banners are
            // not rewritten.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 passes all three tests, covering the adapter, the spinner and the banner texts.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
