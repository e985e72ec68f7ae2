package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's OnRebindCallback (androidx databinding-runtime is not
 * served here), as bindingcollectionadapter uses it: told before and after a binding runs its
 * pending bindings; a false from onPreBind holds them back and onCanceled is called instead.
 */
public abstract class OnRebindCallback<T extends ViewDataBinding> {
    public boolean onPreBind(T binding) {
        return true;
    }

    public void onCanceled(T binding) {
    }

    public void onBound(T binding) {
    }
}
