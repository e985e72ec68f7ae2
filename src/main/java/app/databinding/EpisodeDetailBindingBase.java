/*
 * Abstract base for the header of the unavailable-episode list. It keeps the image container, the
 * audio image and the holder that setItem hands over. inflate builds the header from its layout
 * with the default binding component and casts the result, so the binding made for that layout has
 * to be a subclass of this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the views of item_unavailable_episode_header, the head of the unavailable-episode list,
 * and the show-info holder it shows. EpisodeDetailBinding binds it.
 */
public abstract class EpisodeDetailBindingBase extends ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout fragmentEpisodeDetailImage;
    public final android.widget.ImageView audioImage;
    /**
     * Set through a subclass's setItem.
     */
    protected app.adapters.MediaEpisodesAdapter.ShowInfoHolder item;

    protected EpisodeDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout fragmentEpisodeDetailImage
        , android.widget.ImageView audioImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentEpisodeDetailImage = fragmentEpisodeDetailImage;
        this.audioImage = audioImage;
    }

    public abstract void setItem(app.adapters.MediaEpisodesAdapter.ShowInfoHolder item);

    public static EpisodeDetailBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // If the binding made for the layout is of another type, the cast throws
        // ClassCastException.
        return (EpisodeDetailBindingBase) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_unavailable_episode_header, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
