package mvvm;

import app.base.FragmentConfig;

/**
 * The view side of a screen's view model: it names the layout that is bound to the view model.
 */
public interface FragmentViewModel {

    FragmentConfig createLayoutConfig();
}
