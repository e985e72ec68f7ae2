/*
 * Keeps the video schedule screen in step with its VideoListViewModel: the loading flag (local id
 * 0) and the date text (local id 1) are observable fields whose changes set dirty bits through
 * onFieldChange, while setViewModel and invalidateAll set broader bits. executeBindings takes and
 * clears the bits, re-reads only the values their masks select and writes the spinner state, the
 * date text and the date click handler.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds the presenter's loading flag to the pull-to-refresh spinner and its date text to the date
 * bar, whose tap asks the presenter for another date. Dirty bits: 0x1 means the loading flag
 * changed, 0x2 the date text, 0x4 a presenter was set, and 0x8 a full invalidation.
 */
public class FragmentVideoScheduleBindingImpl extends FragmentVideoScheduleBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.TextView dateView;
    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change arriving during this pass
        // gets another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.VideoListViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean viewModelIsLoading = null;
        boolean viewModelIsLoadingGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelDateText = null;
        java.lang.String viewModelDateTextGet = null;

        // 0xd = 0x1|0x4|0x8: the loading flag is re-read when it changes, a presenter is set or
        // all is invalidated, but not when only the date text changes (0x2).
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelIsLoading = viewModel.loading;
                }
                // Registering even a null field moves the listener off an earlier presenter's
                // flag.
                updateRegistration(0, viewModelIsLoading);

                if (viewModelIsLoading != null) {
                    // read viewModel.loading.get()
                    viewModelIsLoadingGet = viewModelIsLoading.get();
                }
        }
        // 0xe = 0x2|0x4|0x8: the date is re-read on its own change or a broader one; flags 0x1
        // alone skip it.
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

            // With no presenter the default false stops the spinner.
            this.swipeRefreshLayout.setRefreshing(viewModelIsLoadingGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.dateView.setText(viewModelDateTextGet);
        }
        // 0xc = 0x4|0x8: the handler depends only on which presenter is set, so field changes
        // leave it in place; with no presenter the click is removed.
        if ((dirtyFlags & 0xcL) != 0) {
            // android:onClick="@{() -> viewModel.onDateClick()}"
            this.dateView.setOnClickListener(viewModel == null ? null : v -> viewModel.onDateClick());
        }
    }

    public FragmentVideoScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: [0] the root layout, [1] the app bar, [2] the list, [3] the refresh view,
        // [4] the date text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private FragmentVideoScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (View) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.appBar.setTag(null);
        this.recyclerView.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        this.dateView = (android.widget.TextView) bindings[4];
        this.dateView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Ids match the registrations: 0 is the loading flag (bit 0x1), 1 the date text (bit 0x2);
        // any other id returns false.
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
            setViewModel((app.viewmodel.VideoListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(app.viewmodel.VideoListViewModel ViewModel) {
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
            // Every mask includes 0x8, so one pass rewrites all the views.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
