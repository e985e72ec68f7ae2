package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the data-binding runtime's ObservableArrayList (androidx databinding-runtime is
 * not served here): an ArrayList whose list callbacks hear of every insert, change and removal.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private transient ListChangeRegistry listeners;

    /**
     * Builds the registry on first use, even on a change made before any callback was added. The
     * library's list builds it only when a callback is added and skips notifying until then, so
     * the callbacks heard are the same.
     */
    private synchronized ListChangeRegistry listeners() {
        if (listeners == null) {
            listeners = new ListChangeRegistry();
        }
        return listeners;
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        listeners().add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        listeners().remove(callback);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        listeners().notifyInserted(this, size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        listeners().notifyInserted(this, index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int start = size();
        boolean added = super.addAll(collection);
        if (added) {
            listeners().notifyInserted(this, start, size() - start);
        }
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean added = super.addAll(index, collection);
        if (added) {
            listeners().notifyInserted(this, index, collection.size());
        }
        return added;
    }

    @Override
    public void clear() {
        int size = size();
        super.clear();
        if (size != 0) {
            listeners().notifyRemoved(this, 0, size);
        }
    }

    @Override
    public T remove(int index) {
        T removed = super.remove(index);
        listeners().notifyRemoved(this, index, 1);
        return removed;
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        listeners().notifyChanged(this, index, 1);
        return old;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        listeners().notifyRemoved(this, fromIndex, toIndex - fromIndex);
    }
}
