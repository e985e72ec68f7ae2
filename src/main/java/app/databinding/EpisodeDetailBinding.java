/*
 * Binds the media of a MediaEpisodesAdapter.ShowInfoHolder to an episode detail layout. The
 * constructor takes seven views from the root, keeps them in fields and schedules a full bind.
 * setItem stores the holder, sets the item dirty bit and requests a rebind. executeBindings later
 * takes and clears the dirty flags under the object lock, then copies image, title, introduction,
 * publish timestamp and audio/video flags into the views. mDirtyFlags is the state shared between
 * the setters and the binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import app.adapters.MediaEpisodesAdapter;

import app.bindingadapters.TextBindingAdapter;

import org.pritetix.misc.RelativeTimeTextView;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.BindingUtils;

public class EpisodeDetailBinding extends EpisodeDetailBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // This id fills slot 6 of the mapped array, which the private constructor passes to the
        // superclass as a ConstraintLayout.
        sViewsWithIds.put(R.id.fragment_episode_detail_image, 6);
    }
    // views
    private final RelativeLayout rootLayout;
    private final ImageView mediaImage;
    private final TextView titleText;
    private final TextView introText;
    private final RelativeTimeTextView timeText;

    // bit 0 (0x1L): item changed, bit 1 (0x2L): full rebind requested
    private long mDirtyFlags = -1L;

    public EpisodeDetailBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills a seven-slot array. Slots 0 to 5 are the views the
        // private constructor casts below, and slot 6 comes from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EpisodeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[6]
            , (ImageView) bindings[1]
            );
        // Each view's tag is cleared once the view is held in a field, so no tag is left from the
        // lookup.
        this.audioImage.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mediaImage = (ImageView) bindings[2];
        this.mediaImage.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.introText = (TextView) bindings[4];
        this.introText.setTag(null);
        this.timeText = (RelativeTimeTextView) bindings[5];
        this.timeText.setTag(null);
        setRootTag(root);
        // Binds every view on the first pass, even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Both bits lead to the same work in
                // executeBindings, so a pending 0x1 bit that is replaced is not lost.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 6 is the item variable. Any other id returns false, telling the caller it was not
        // handled.
        if (6 == variableId) {
            setItem((MediaEpisodesAdapter.ShowInfoHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(MediaEpisodesAdapter.ShowInfoHolder item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells observers that property 6 changed, and requestRebind
        // schedules executeBindings.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset in one locked step. A setItem that runs during this
            // pass then sets a new bit and causes another pass, instead of being wiped here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String typeSafeImage = null;
        String itemTitle = null;
        long typeSafeTime = 0;
        String itemIntroduction = null;
        boolean itemIsVideo = false;
        Media itemMedia = null;
        boolean typeSafeIsAudio = false;
        MediaEpisodesAdapter.ShowInfoHolder item = this.item;

        // The 0x3 mask covers both bits. For example, after only setItem the flags are 0x1, and
        // 0x1 & 0x3 = 1, so the views are bound.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.media
                itemMedia = item.getMedia();
            }


            // With a null item or media, the locals keep their defaults: a null image URL, both
            // visibility flags false, null texts and time 0.
            if (itemMedia != null) {
                // read item.media.image
                String itemMediaImage = itemMedia.getImage();
                // read item.media.title
                String itemMediaTitle = itemMedia.getTitle();
                // read item.media.isAudio()
                boolean itemMediaIsAudio = itemMedia.isAudio();
                // read item.media.pubDateTimestamp
                long itemMediaPubDateTimestamp = itemMedia.getPubDateTimestamp();
                // read item.media.introduction
                String itemMediaIntroduction = itemMedia.getIntroduction();
                // read item.media.isVideo()
                boolean itemMediaIsVideo = itemMedia.isVideo();


                typeSafeImage = itemMediaImage;
                itemTitle = itemMediaTitle;
                typeSafeIsAudio = itemMediaIsAudio;
                typeSafeTime = itemMediaPubDateTimestamp;
                itemIntroduction = itemMediaIntroduction;
                itemIsVideo = itemMediaIsVideo;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both image views get the same URL. Their visibility comes from different flags:
            // isAudio for audioImage and isVideo for mediaImage.
            BindingUtils.setImageUrl(this.audioImage, typeSafeImage);
            BindingUtils.setVisible(this.audioImage, typeSafeIsAudio);
            BindingUtils.setImageUrl(this.mediaImage, typeSafeImage);
            BindingUtils.setVisible(this.mediaImage, itemIsVideo);
            TextBindingAdapter.setText(this.titleText, itemTitle);
            TextBindingAdapter.setText(this.introText, itemIntroduction);
            BindingUtils.setTime(this.timeText, typeSafeTime);
        }
    }
}
