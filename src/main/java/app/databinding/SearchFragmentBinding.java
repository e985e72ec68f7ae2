/*
 * Holds fragment_search's list and stateful layout as final fields, set once in the constructor,
 * along with the presenter field that the subclass reads when it binds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the result list and state layout of fragment_search and its presenter to code.
 */
public abstract class SearchFragmentBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView searchList;
    public final cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout;

    /**
     * Null until setViewModel runs; the subclass then gives the list a null adapter.
     */
    protected app.viewmodel.SearchViewModel viewModel;

    protected SearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView searchList
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchList = searchList;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(app.viewmodel.SearchViewModel viewModel);
}
