package presenter;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

import org.pritetix.model.entity.LiveAudio;

/**
 * Live audio cards, with the audio's wide image.
 */
public class LiveAudioPresenter extends VideoCardPresenter {

    public LiveAudioPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        loadImage((ImageCardView) viewHolder.view, ((LiveAudio) item).getWideImage());
    }
}
