/*
 * Turns Media items into focusable leanback image cards of a fixed card width by height, showing
 * the title, the introduction and the image. The card theme comes from styleRes, where 0 means the
 * card's default look. The static loadImage does the Glide loading for these cards and for
 * CategoryPresenter's. Unbinding cancels any pending load and empties the image view before the
 * card is reused.
 */
package presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.voanews.voazh.R;

import org.pritetix.model.entity.base.Media;

/**
 * A media card: image, title and introduction. The style, when given, is the theme of the card.
 */
public class VideoCardPresenter extends Presenter {

    private final Context context;
    /**
     * 0 stands for no style; the one-argument constructor passes it.
     */
    private final int styleRes;

    public VideoCardPresenter(Context context) {
        this(context, 0);
    }

    public VideoCardPresenter(Context context, int styleRes) {
        this.context = context;
        this.styleRes = styleRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A zero style picks the plain constructor rather than handing 0 to ImageCardView as a
        // theme.
        ImageCardView card = styleRes == 0 ? new ImageCardView(context) : new ImageCardView(context, styleRes);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setMainImageDimensions(context.getResources().getDimensionPixelSize(R.dimen.tv_card_width),
                context.getResources().getDimensionPixelSize(R.dimen.tv_card_height));
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Media media = (Media) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(media.getTitle());
        card.setContentText(media.getIntroduction());
        loadImage(card, media.getImage());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        // Cancels the card's pending Glide request so a late result does not overwrite the next
        // item's image.
        Glide.with(card.getContext()).clear(card.getMainImageView());
        card.setMainImage(null);
    }

    /**
     * Package-private so CategoryPresenter shares it; centre crop fills the fixed image dimensions
     * set in onCreateViewHolder without distortion.
     */
    static void loadImage(ImageCardView card, String url) {
        Glide.with(card.getContext()).load(url).centerCrop().into(card.getMainImageView());
    }
}
