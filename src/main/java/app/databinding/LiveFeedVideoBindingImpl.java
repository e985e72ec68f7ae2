/*
 * Fills one live video row from a plain view model whose getters are read once per bind. Nothing
 * is observed: onFieldChange returns false and no slots are registered. New values therefore show
 * only after setViewModel or invalidateAll schedules a rebind. Either bit passes the 0x3 mask, and
 * executeBindings then writes every view at once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds a live video row: title, time label, and the programme's progress (the seek bar shows
 * only for a programme of known length); a tap goes to the view model. Dirty bits: 0x1 means a
 * view model was set, 0x2 a full invalidation.
 */
public class LiveFeedVideoBindingImpl extends LiveFeedVideoBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootContainer;
    private final android.widget.TextView titleView;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.livefeed.LiveFeedVideoViewModel viewModel = this.viewModel;

        // With a null view model nothing is written, so the views and click listener keep what the
        // previous model put there.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.titleView.setText(viewModel.getTitle());
            this.timeView.setText(viewModel.getTime());
            // Max is set before progress because a progress bar clamps progress to its current
            // max. With an old max of 100 and a new duration of 3600, a progress of 1200 set first
            // would be cut to 100.
            this.seekBar.setMax(viewModel.getDuration());
            this.seekBar.setProgress(viewModel.getProgress());
            // A duration of zero or less hides the seek bar, though its max and progress are still
            // set.
            this.seekBar.setVisibility(viewModel.getDuration() > 0 ? View.VISIBLE : View.GONE);
            // The lambda captures the local view model, so taps go to the model bound in this pass
            // until the next bind replaces the listener.
            this.rootContainer.setOnClickListener(v -> viewModel.onClick());
        }
    }

    public LiveFeedVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private LiveFeedVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observables are registered. The superclass receives
        // bindings 0, 2 and 3, and the title view is taken here from bindings[1].
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (org.pritetix.misc.AutoUpdateSeekBar) bindings[3]
            );
        this.rootContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.timeView.setTag(null);
        this.seekBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.livefeed.LiveFeedVideoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.livefeed.LiveFeedVideoViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
