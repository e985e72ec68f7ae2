package grid;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.VerticalGridSupportFragment;

/**
 * A vertical grid shown as a page of the TV browse screen: it tells the browse screen when its view
 * exists and that its content is ready.
 */
public class GridFragment extends VerticalGridSupportFragment implements BrowseSupportFragment.MainFragmentAdapterProvider {

    private final BrowseSupportFragment.MainFragmentAdapter<GridFragment> mainFragmentAdapter =
            new BrowseSupportFragment.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainFragmentAdapter.getFragmentHost().notifyViewCreated(mainFragmentAdapter);
        mainFragmentAdapter.getFragmentHost().notifyDataReady(mainFragmentAdapter);
    }
}
