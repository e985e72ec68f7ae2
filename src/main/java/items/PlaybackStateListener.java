package items;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;

/**
 * The state of a show page's header episode: its picture, title, length and progress (both in
 * milliseconds), whether it is live, and its date.
 */
public interface PlaybackStateListener {

    ObservableField<Integer> getProgress();

    ObservableField<String> getImage();

    ObservableField<Integer> getDuration();

    ObservableField<String> getTitle();

    ObservableBoolean isLive();

    ObservableLong getPubDateTimestamp();
}
