package app.base;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import mvvm.FragmentViewModel;

/**
 * The view a presenter drives: a screen whose layout has a stateful layout.
 */
public interface BaseView extends FragmentViewModel {

    boolean isContextValid();

    SimpleStatefulLayout getStatefulLayout();
}
