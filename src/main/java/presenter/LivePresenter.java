package presenter;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

import com.voanews.voazh.R;

import org.pritetix.model.entity.LiveVideo;

/**
 * Live video cards. The card of the live video set with setLiveVideo, the one playing in the
 * background, says so.
 */
public class LivePresenter extends VideoCardPresenter {

    private LiveVideo liveVideo;

    public LivePresenter(Context context) {
        super(context);
    }

    public void setLiveVideo(LiveVideo liveVideo) {
        this.liveVideo = liveVideo;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        if (item.equals(liveVideo)) {
            ((ImageCardView) viewHolder.view).setContentText(viewHolder.view.getContext().getString(R.string.media_now_playing));
        }
    }
}
