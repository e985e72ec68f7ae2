package presenter;

import androidx.leanback.widget.RowHeaderPresenter;

/**
 * Draws a section header of the TV browse screen's side menu.
 */
public class SectionPresenter extends RowHeaderPresenter {
}
