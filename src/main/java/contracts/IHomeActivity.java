package contracts;

import androidx.viewpager.widget.ViewPager;

/**
 * The home activity as the screens in its tabs see it.
 */
public interface IHomeActivity {

    void setupHome();

    void refreshHome();

    void attachViewPager(ViewPager viewPager);

    void showMessage(String message);

    void navigateHome();

    void refreshNavigation();
}
