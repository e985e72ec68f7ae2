/*
 * Binds one category row: it shows the category's icon through BindingUtils.setImageUrl and
 * forwards button clicks to the view model. A rebind is triggered in three ways: the watched
 * category field changes (bit 0x1), a new view model is set (0x2), or invalidateAll is called
 * (0x4). Each sets its bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears the bits under the lock and updates only what they cover.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.callback.ClickListenerAdapter;
import com.voanews.voazh.R;

public class CategoryItemBinding extends CategoryItemBaseBinding implements ClickListenerAdapter.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the title view's id to slot 3 of the array that mapBindings fills; the constructor
     * hands that slot to the base class as its TextView.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.txt_show_detail_title, 3);
    }
    // views
    private final android.widget.FrameLayout frameContainer;
    private final android.widget.Button button;
    // listeners
    private final android.view.View.OnClickListener clickListener;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<org.pritetix.model.entity.Category> viewModelCategory = null;
        org.pritetix.model.entity.Category viewModelCategoryGet = null;
        app.adapters.MediaPlayerItems.CategoryViewModel viewModel = this.viewModel;
        java.lang.String viewModelCategoryIcon = null;

        // Mask 0x7 covers all three bits, so any change re-reads the chain
        // viewModel.category.get().icon. A null at any step leaves the icon null, and that null is
        // still passed to setImageUrl.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.category
                    viewModelCategory = viewModel.category;
                }
                // Also called with null, which drops the watch on a previous view model's
                // category.
                updateRegistration(0, viewModelCategory);


                if (viewModelCategory != null) {
                    // read viewModel.category.get()
                    viewModelCategoryGet = viewModelCategory.get();
                }


                if (viewModelCategoryGet != null) {
                    // read viewModel.category.get().icon
                    viewModelCategoryIcon = viewModelCategoryGet.getIcon();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            org.pritetix.utils.BindingUtils.setImageUrl(this.iconView, viewModelCategoryIcon);
        }
        // Only invalidateAll sets bit 0x4, so the listener is attached on the first bind and on
        // full invalidations. Example: after setViewModel the flags are 0x2. 0x2 & 0x7 rebinds the
        // icon, but 0x2 & 0x4 is 0, so the button keeps its listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.button.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        app.adapters.MediaPlayerItems.CategoryViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is ignored. The view model is read at click time, so a click while none is set
        // does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onButtonClick();
        }
    }

    public CategoryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the frame, 1 the icon, 2 the button and 3 the title, which is found by
        // its id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private CategoryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views; setRootTag then lets the
        // binding be looked up from the root.
        this.iconView.setTag(null);
        this.frameContainer = (android.widget.FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        this.button = (android.widget.Button) bindings[2];
        this.button.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new app.callback.ClickListenerAdapter(this, 1);
        invalidateAll();
    }
    private boolean onViewModelChanged(androidx.databinding.ObservableField<org.pritetix.model.entity.Category> ViewModelCategory, int fieldId) {
        // fieldId 0 is the whole-value change that an ObservableField reports on set. Any other id
        // is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((androidx.databinding.ObservableField<org.pritetix.model.entity.Category>) object, fieldId);
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted. Any other id returns false and leaves the binding unchanged.
        if (6 == variableId) {
            setViewModel((app.adapters.MediaPlayerItems.CategoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.adapters.MediaPlayerItems.CategoryViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of variable 6, then schedules a rebind. The new model's category is
        // registered during that rebind, not here.
        notifyPropertyChanged(6);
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
            // Assigns instead of ORing, which drops pending 0x1 and 0x2 bits. That is harmless,
            // because 0x4 alone passes every mask in executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
