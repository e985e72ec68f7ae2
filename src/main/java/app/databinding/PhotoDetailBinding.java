/*
 * Gives code access to the photo pager found in the inflated layout while binding nothing:
 * executeBindings is empty, no slots are observed, and no rebind is ever pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * The binding of fragment_photo_detail (the full-screen photo pager): the pager only; nothing in
 * the layout is bound to the presenter.
 */
public class PhotoDetailBinding extends ViewDataBinding {

    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.photo_pager, 1);
    }

    public final androidx.viewpager.widget.ViewPager photoPager;

    public PhotoDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewsWithIds));
    }

    private PhotoDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing is observed, and no invalidateAll call is needed
        // since executeBindings writes nothing.
        super(bindingComponent, root, 0);
        this.photoPager = (androidx.viewpager.widget.ViewPager) bindings[1];
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts the view model variable id without storing the value, so a caller setting it
        // sees success; any other id returns false.
        return mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
