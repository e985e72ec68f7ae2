/*
 * Gives the about-show screen typed access to its two text views and two buttons, and binds
 * nothing itself. There are no observed fields, executeBindings is empty and nothing becomes
 * dirty, so the screen's own code sets the texts and the click handlers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binding of fragment_about_show: the show's name and description, which the screen fills, and its play and close buttons.
 */
public class FragmentAboutShowBinding extends ViewDataBinding {

    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.show_name, 1);
        viewsWithIds.put(R.id.show_description, 2);
        viewsWithIds.put(R.id.show_play, 3);
        viewsWithIds.put(R.id.show_close, 4);
    }

    public final TextView showName;
    public final TextView showDescription;
    public final Button showPlay;
    public final Button showClose;

    public FragmentAboutShowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Looks the views up by id; viewsWithIds places them in slots 1 to 4 of the five-slot
        // array.
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, viewsWithIds);
        showName = (TextView) bindings[1];
        showDescription = (TextView) bindings[2];
        showPlay = (Button) bindings[3];
        showClose = (Button) bindings[4];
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
        // Accepts the default view model id without storing the value, so a caller that sets it
        // sees success though nothing is bound; any other id returns false.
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
