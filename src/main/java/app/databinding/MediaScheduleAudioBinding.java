/*
 * Declares the four views of an audio schedule row and the item variable, and creates a binding by
 * inflating that row's layout; the subclass does the binding work.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Exposes the views of item_media_schedule_audio, one row of the audio schedule, and the schedule
 * item it shows.
 */
public abstract class MediaScheduleAudioBinding extends ViewDataBinding {
    public final android.widget.TextView itemMediaScheduleTime;
    public final android.widget.TextView itemMediaScheduleTitle;
    public final android.widget.TextView itemMediaScheduleLive;
    public final android.widget.ImageView itemMediaScheduleSchedule;
    /**
     * Set through setItem; the subclass casts it to a schedule item before reading it.
     */
    protected ui.MediaItem item;

    /**
     * The views arrive already located by the subclass from the inflated layout.
     */
    protected MediaScheduleAudioBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView itemMediaScheduleTime
        , android.widget.TextView itemMediaScheduleTitle
        , android.widget.TextView itemMediaScheduleLive
        , android.widget.ImageView itemMediaScheduleSchedule
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemMediaScheduleTime = itemMediaScheduleTime;
        this.itemMediaScheduleTitle = itemMediaScheduleTitle;
        this.itemMediaScheduleLive = itemMediaScheduleLive;
        this.itemMediaScheduleSchedule = itemMediaScheduleSchedule;
    }

    public abstract void setItem(ui.MediaItem item);

    /**
     * Inflates item_media_schedule_audio with the default binding component and returns the
     * binding created for it. Root and attachToRoot act as in LayoutInflater.inflate.
     */
    public static MediaScheduleAudioBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (MediaScheduleAudioBinding) ViewDataBinding.inflateInternal(inflater,
            R.layout.item_media_schedule_audio, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
