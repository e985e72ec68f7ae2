/*
 * Live audio cards, drawn as default-styled VideoCardPresenter media cards.
 */
package presenter;

import android.content.Context;

/**
 * Live audio cards.
 */
public class LiveAudioPresenter extends VideoCardPresenter {

    public LiveAudioPresenter(Context context) {
        super(context);
    }
}
