package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the layout-to-binding lookup that the data-binding compiler generates
 * (DataBinderMapperImpl); nothing is generated here. App code registers, per layout id, how the
 * binding of that layout is made from its inflated root, e.g.
 * {@code DataBinderMapper.register(R.layout.item_x, ItemXBindingImpl::new)}. DataBindingUtil (and so
 * every binding's inflate() and bind()) asks this lookup; a layout with no entry gets no binding
 * (null).
 */
public class DataBinderMapper {

    /** Makes one layout's binding; an Impl binding's (DataBindingComponent, View) constructor fits. */
    public interface BindingFactory {
        ViewDataBinding create(DataBindingComponent bindingComponent, View root);
    }

    private static final Map<Integer, BindingFactory> factories = new HashMap<>();

    public static synchronized void register(int layoutId, BindingFactory factory) {
        factories.put(layoutId, factory);
    }

    static ViewDataBinding createBinding(DataBindingComponent bindingComponent, View root, int layoutId) {
        BindingFactory factory;
        synchronized (DataBinderMapper.class) {
            factory = factories.get(layoutId);
        }
        return factory == null ? null : factory.create(bindingComponent, root);
    }
}
