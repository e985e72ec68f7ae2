/*
 * Holds audio clips as leanback cards and keeps each card in step with its clip's playing flag.
 * setItems attaches every AudioItem to this adapter, so a later setPlaying on an item reaches
 * onItemChanged, which redraws that one card and reports the new state to the listener.
 * ClipPresenter builds the image cards and shows the "now playing" text in place of the
 * introduction while a clip plays.
 */
package audio;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.voanews.voazh.R;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Audio;

/**
 * A row of audio clips as cards; the card of the clip that plays says so. When a clip starts or
 * stops playing, the listener hears of it.
 */
public class AudioClipAdapter extends ArrayObjectAdapter {

    private final AudioItemListener listener;

    public AudioClipAdapter(Context context, AudioItemListener listener) {
        super(new ClipPresenter(context));
        this.listener = listener;
    }

    /**
     * Replaces the whole list and keeps the given order. Each item's back reference is set before
     * the item is added.
     */
    public void setItems(List<AudioItem> items) {
        clear();
        for (AudioItem item : items) {
            item.adapter = this;
        }
        addAll(0, items);
    }

    /**
     * An item not found here, such as one dropped by an earlier setItems, redraws nothing but
     * still reaches the listener. isLoading is always passed as false.
     */
    private void onItemChanged(AudioItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            notifyArrayItemRangeChanged(index, 1);
        }
        listener.onItemChanged(item, item.isPlaying(), false);
    }

    public static class AudioItem {
        private final Audio audio;
        private boolean playing;
        /**
         * Set only by setItems. While it is null, setPlaying changes the flag without notifying
         * anyone.
         */
        private AudioClipAdapter adapter;

        public AudioItem(Audio audio) {
            this.audio = audio;
        }

        /**
         * Wraps each Audio in a new item that is not playing, in list order.
         */
        public static List<AudioItem> fromAudioList(List<Audio> audios) {
            List<AudioItem> items = new ArrayList<>();
            for (Audio audio : audios) {
                items.add(new AudioItem(audio));
            }
            return items;
        }

        public Audio getAudio() {
            return audio;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
            if (adapter != null) {
                adapter.onItemChanged(this);
            }
        }
    }

    public interface AudioItemListener {
        void onItemChanged(AudioItem item, boolean isPlaying, boolean isLoading);

        void onItemClicked(AudioItem item);
    }

    private static class ClipPresenter extends Presenter {
        private final Context context;

        ClipPresenter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Focusable so the card can take focus. The image size comes from the card dimension
            // resources.
            ImageCardView card = new ImageCardView(context);
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            card.setMainImageDimensions(context.getResources().getDimensionPixelSize(R.dimen.tv_card_width),
                    context.getResources().getDimensionPixelSize(R.dimen.tv_card_height));
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            AudioItem audioItem = (AudioItem) item;
            ImageCardView card = (ImageCardView) viewHolder.view;
            card.setTitleText(audioItem.getAudio().getTitle());
            // The text reflects the playing flag at bind time, which is why a change in the flag
            // must redraw the card.
            card.setContentText(audioItem.isPlaying() ? context.getString(R.string.media_now_playing) : audioItem.getAudio().getIntroduction());
            Glide.with(context).load(audioItem.getAudio().getImage()).centerCrop().into(card.getMainImageView());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            // Cancels any pending Glide load and drops the image, so a recycled card does not show
            // the previous clip's picture.
            ImageCardView card = (ImageCardView) viewHolder.view;
            Glide.with(context).clear(card.getMainImageView());
            card.setMainImage(null);
        }
    }
}
