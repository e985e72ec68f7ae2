/*
 * Declares the abstract binding for the episode list header. It keeps the title view handed in by
 * the subclass constructor and the holder passed to setViewModel. inflate builds the concrete
 * binding for the layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the title of item_unavailable_episode_episodes_header, the head of an episode list, and
 * the holder it shows.
 */
public abstract class ItemEpisodesHeaderBinding extends ViewDataBinding {
    public final android.widget.TextView episodesHeaderTitle;
    /**
     * Null until setViewModel runs. The subclass reads it once at the start of each bind pass.
     */
    protected app.adapters.MediaEpisodesAdapter.EpisodesHeaderHolder viewModel;

    protected ItemEpisodesHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView episodesHeaderTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.episodesHeaderTitle = episodesHeaderTitle;
    }

    public abstract void setViewModel(app.adapters.MediaEpisodesAdapter.EpisodesHeaderHolder viewModel);

    public static ItemEpisodesHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes the default component, so any DataBindingComponent registered for the app reaches
        // the new binding.
        return (ItemEpisodesHeaderBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_unavailable_episode_episodes_header, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
