package ui;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.model.entity.base.Media;

/**
 * One bound row of a media schedule: the media and whether it is audio.
 */
public class MediaItem {

    public final ObservableField<Media> item = new ObservableField<>();
    public final ObservableBoolean isAudio = new ObservableBoolean();
}
