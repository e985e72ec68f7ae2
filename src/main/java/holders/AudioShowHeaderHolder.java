package holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.voanews.voazh.R;

import app.adapters.ShowDetailAdapter;

import org.pritetix.model.entity.base.Media;

/**
 * The head of an audio show's page: the same parts as a video show's, laid out beside a small
 * square picture.
 */
public class AudioShowHeaderHolder extends ShowHeaderHolder {

    private AudioShowHeaderHolder(View view, ShowDetailAdapter.ShowDetailListener listener, Media selected) {
        super(view, listener, selected);
    }

    public static AudioShowHeaderHolder create(LayoutInflater inflater, ViewGroup parent, boolean audioMode, ShowDetailAdapter.ShowDetailListener listener, Media selected) {
        return new AudioShowHeaderHolder(inflater.inflate(R.layout.item_show_detail_header_audio, parent, false), listener, selected);
    }
}
