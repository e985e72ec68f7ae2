/*
 * Puts the show presenter's episode adapter onto the list and follows the observable adapter field
 * as it changes. setViewModel and invalidateAll set dirty bits and request a rebind, and
 * onFieldChange sets 0x1 when the registered adapter field fires. executeBindings clears the bits
 * under the lock, re-registers viewModel.adapter and sets its current value, possibly null, as the
 * RecyclerView's adapter. The header include gets its own binding in the constructor, and
 * executeBindings writes nothing to the header or the stateful layout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds the presenter's episode adapter to the list. Dirty bits: 0x1 means the adapter field
 * changed, 0x2 a presenter was set, and 0x4 a full invalidation.
 */
public class AudioShowDetailBindingImpl extends AudioShowDetailBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Ids give the stateful layout slot 3 and the header slot 4; slots 0 to 2 hold the
        // container, the list and the collapsed toolbar.
        viewsWithIds.put(R.id.stateful_layout, 3);
        viewsWithIds.put(R.id.header, 4);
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
        app.viewmodel.ShowEpisodesViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.ShowDetailAdapter<org.pritetix.model.entity.Audio>> viewModelAdapter = null;
        app.adapters.ShowDetailAdapter<org.pritetix.model.entity.Audio> viewModelAdapterGet = null;

        // 0x7 is every bit, so any pending change re-reads the adapter and sets it again.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Called even when the field is null, which drops the watch on a previous
                // presenter's adapter field.
                updateRegistration(0, viewModelAdapter);

                if (viewModelAdapter != null) {
                    // read viewModel.adapter.get()
                    viewModelAdapterGet = viewModelAdapter.get();
                }

            // With no presenter, or an empty adapter field, this sets a null adapter and the list
            // shows nothing.
            this.recyclerView.setAdapter(viewModelAdapterGet);
        }
    }

    public AudioShowDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private AudioShowDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The header's binding is made here from its root: the stand-in's mapBindings finds
        // included layouts as plain views.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (View) bindings[2]
            , new ViewShowDetailCollapsedHeaderBindingImpl(bindingComponent, (View) bindings[4])
            , (cz.kinst.jakub.view.SimpleStatefulLayout) bindings[3]
            );
        // Slot 0 is the root container; its tag and the tags of the list and toolbar are cleared
        // after mapping.
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.recyclerView.setTag(null);
        this.collapsedToolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Local field 0 is the adapter field; any other id reports no change.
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
            setViewModel((app.viewmodel.ShowEpisodesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.viewmodel.ShowEpisodesViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Also tells anyone observing this binding that its view model variable changed, before
        // the rebind is requested.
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
