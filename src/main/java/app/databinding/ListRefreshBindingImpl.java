/*
 * Keeps the audio archive list's refresh state and date bar in step with the presenter, using two
 * observable slots and a mask for each block. setViewModel and the two fields' listeners each set
 * a dirty bit and ask for a rebind. executeBindings takes and clears the bits under the lock,
 * reads and registers the fields whose masks match, then writes the views in a second round. The
 * date bar's click handler is swapped only when the presenter itself changes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds the presenter's loading flag to the pull-to-refresh spinner and its date text to the date
 * bar, whose tap asks the presenter for another date. Dirty bits: 0x1 means the loading flag
 * changed, 0x2 the date text, 0x4 a presenter was set, and 0x8 a full invalidation.
 */
public class ListRefreshBindingImpl extends ListRefreshBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Only the stateful layout is found by id, in slot 5; the other views are found by their
        // binding tags.
        viewsWithIds.put(R.id.stateful_layout, 5);
    }
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.TextView dateView;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.AudioArchiveViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean viewModelIsLoading = null;
        boolean viewModelIsLoadingGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelDateText = null;
        java.lang.String viewModelDateTextGet = null;

        // 0xd is the loading bit 0x1 plus the shared 0x4 and 0x8. For example, a date text change
        // sets only 0x2, so both this block and the spinner update are skipped.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelIsLoading = viewModel.isLoading;
                }
                // Re-registering on each pass moves the listener to the current presenter's flag,
                // or drops it when there is no presenter.
                updateRegistration(0, viewModelIsLoading);

                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.get()
                    viewModelIsLoadingGet = viewModelIsLoading.get();
                }
        }
        // 0xe pairs the date text bit 0x2 with 0x4 and 0x8.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.dateText
                    viewModelDateText = viewModel.dateText;
                }
                updateRegistration(1, viewModelDateText);

                if (viewModelDateText != null) {
                    // read viewModel.dateText.get()
                    viewModelDateTextGet = viewModelDateText.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Without a presenter the flag stays false, so the spinner is turned off.
            this.swipeRefresh.setRefreshing(viewModelIsLoadingGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.dateView.setText(viewModelDateTextGet);
        }
        // 0xc holds only the presenter and invalidation bits, so field changes never rebuild the
        // listener. The lambda captures the presenter read at the start of this pass.
        if ((dirtyFlags & 0xcL) != 0) {
            // android:onClick="@{() -> viewModel.onDateClick()}"
            this.dateView.setOnClickListener(viewModel == null ? null : v -> viewModel.onDateClick());
        }
    }

    public ListRefreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: slot 5 comes from viewsWithIds and the rest from binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private ListRefreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 for the loading flag and slot 1 for the date text.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (View) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (cz.kinst.jakub.view.SimpleStatefulLayout) bindings[5]
            );
        // Slot 0 is both the container kept here and the first view handed to the super
        // constructor.
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.listContainer.setTag(null);
        this.overlayView.setTag(null);
        this.recyclerView.setTag(null);
        this.swipeRefresh.setTag(null);
        this.dateView = (android.widget.TextView) bindings[6];
        this.dateView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // fieldId is not checked, so any change reported by either field sets that field's bit;
        // other slots are ignored.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            case 1 :
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            setViewModel((app.viewmodel.AudioArchiveViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting 0x4 makes every block's mask match, so the next pass rereads and re-registers both
     * fields and replaces the click handler.
     */
    public void setViewModel(app.viewmodel.AudioArchiveViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
