/*
 * Pushes a MediaDetailPresenter's state into the unavailable-episode layout: setters and field
 * changes only set dirty bits and request a rebind, and executeBindings later reads the bits,
 * re-reads just the affected values and writes them to the list and the header. The adapter is an
 * observable field registered as local id 0, so a new value in it reaches onFieldChange; the media
 * is read through a plain getter, so it is refreshed only when a presenter is set or everything is
 * invalidated.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's episode adapter to the list and its media's title to the floating header.
 * Dirty bits: 0x1 means the adapter field changed, 0x2 a presenter was set, and 0x4 a full
 * invalidation.
 */
public class FragmentUnavailableEpisodeBindingImpl extends FragmentUnavailableEpisodeBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.FrameLayout container;
    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits and gets another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.MediaDetailPresenter viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.MediaEpisodesAdapter> viewModelAdapter = null;
        app.adapters.MediaEpisodesAdapter viewModelAdapterGet = null;
        org.pritetix.model.entity.base.Media viewModelMedia = null;

        // 0x7 covers all three bits: the adapter is re-read on a field change (0x1), a new
        // presenter (0x2) or a full invalidation (0x4).
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Registration runs even with a null field, moving the listener off an earlier
                // presenter's adapter field so its changes no longer rebind this view.
                updateRegistration(0, viewModelAdapter);

                if (viewModelAdapter != null) {
                    // read viewModel.adapter.get()
                    viewModelAdapterGet = viewModelAdapter.get();
                }
        }
        // 0x6 leaves out 0x1: with flags 0x1 alone this block is skipped and the header keeps its
        // text.
        if ((dirtyFlags & 0x6L) != 0) {

                if (viewModel != null) {
                    // read viewModel.media
                    viewModelMedia = viewModel.getMedia();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A missing presenter or an empty field gives null here, which clears the list's
            // adapter.
            this.recyclerView.setAdapter(viewModelAdapterGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.floatingHeader.setText(viewModelMedia == null ? null : viewModelMedia.getTitle());
        }
    }

    public FragmentUnavailableEpisodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private FragmentUnavailableEpisodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.floatingHeader.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Only the adapter field, id 0, is registered; any other id returns false.
        if (localFieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.MediaDetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.viewmodel.MediaDetailPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
            // Assignment, not OR: 0x4 alone passes both masks, so a full invalidation needs no
            // other bits.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
