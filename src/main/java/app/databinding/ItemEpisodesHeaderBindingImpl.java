/*
 * Keeps the episode header title's selected state in step with the holder's observable flag.
 * setViewModel and the flag's listener each set a dirty bit and ask for a rebind. executeBindings
 * then takes and clears the bits under the lock, re-registers on the holder's current flag and
 * pushes its value to the title.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Shows the episode list's title selected while the holder's selected flag is set. Dirty bits: 0x1
 * means the flag changed, 0x2 a holder was set, and 0x4 a full invalidation.
 */
public class ItemEpisodesHeaderBindingImpl extends ItemEpisodesHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the title's id to slot 1 of the bindings array, because the title is found by its id
     * rather than by a binding tag.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.episodes_header_title, 1);
    }
    // views
    private final android.widget.FrameLayout container;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.adapters.MediaEpisodesAdapter.EpisodesHeaderHolder viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean viewModelSelected = null;
        boolean viewModelSelectedGet = false;

        // 0x7 covers every bit, so any pending change rebinds the whole state; for example, a flag
        // change (0x1) still rereads the holder.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.selected
                    viewModelSelected = viewModel.selected;
                }
                // Runs even when the flag is null, so swapping holders drops the listener on the
                // previous holder's flag.
                updateRegistration(0, viewModelSelected);

                if (viewModelSelected != null) {
                    // read viewModel.selected.get()
                    viewModelSelectedGet = viewModelSelected.get();
                }

            // A null holder or a null flag leaves viewModelSelectedGet false, so the title is
            // shown unselected.
            this.episodesHeaderTitle.setSelected(viewModelSelectedGet);
        }
    }

    public ItemEpisodesHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root frame and 1 for the title found through viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private ItemEpisodesHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // Sets the 0x4 bit and schedules the first pass. That pass runs even before a holder is
        // set and leaves the title unselected.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Slot 0, the holder's selected flag, is the only observable this binding registers.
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
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.adapters.MediaEpisodesAdapter.EpisodesHeaderHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.adapters.MediaEpisodesAdapter.EpisodesHeaderHolder ViewModel) {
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
