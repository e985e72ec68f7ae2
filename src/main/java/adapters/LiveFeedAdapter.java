package adapters;

import app.actions.ArticleActions;
import app.adapters.BaseFeedAdapter;

import java.util.ArrayList;

import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;

/**
 * The live tab's list: the live videos and live audios, nothing else of a media page.
 */
public class LiveFeedAdapter extends BaseFeedAdapter {

    public LiveFeedAdapter(LiveDataWrapper liveData, ArticleActions.ArticleListener listener) {
        super(wrap(liveData), listener, null, null);
    }

    public void update(LiveDataWrapper liveData) {
        update(wrap(liveData));
    }

    private static CategoriesDataWrapper wrap(LiveDataWrapper liveData) {
        return new CategoriesDataWrapper(liveData, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }
}
