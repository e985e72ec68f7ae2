package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.voanews.voazh.R;

/**
 * Binding of R.layout.item_empty (written by hand: the data binding compiler does not run here),
 * the blank row that ends a list. It binds nothing.
 */
public class EmptyItemBinding {

    private final View root;

    private EmptyItemBinding(View root) {
        this.root = root;
    }

    public static EmptyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new EmptyItemBinding(inflater.inflate(R.layout.item_empty, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
