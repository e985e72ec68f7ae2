/*
 * Builds and fills leanback image cards for Category items. Cards are focusable; the image area is
 * always card-height tall, and card-width wide for video categories or card-height wide (square)
 * for audio ones. Binding sets the name and loads the icon that matches the card shape through
 * VideoCardPresenter.loadImage. Unbinding cancels the Glide load and empties the image so a
 * recycled card never shows a stale icon.
 */
package presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.voanews.voazh.R;

import org.pritetix.model.entity.Category;

/**
 * A category (show) card with its name: audio categories show their square icon, video categories
 * (forVideo) their wide one.
 */
public class CategoryPresenter extends Presenter {

    private final Context context;
    private final boolean video;

    public CategoryPresenter(Context context) {
        this(context, false);
    }

    private CategoryPresenter(Context context, boolean video) {
        this.context = context;
        this.video = video;
    }

    public static Presenter forVideo(Context context) {
        return new CategoryPresenter(context, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(context);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        // Audio cards use tv_card_height for both sides, making the image area square to fit the
        // square icon.
        card.setMainImageDimensions(context.getResources().getDimensionPixelSize(video ? R.dimen.tv_card_width : R.dimen.tv_card_height),
                context.getResources().getDimensionPixelSize(R.dimen.tv_card_height));
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Category category = (Category) item;
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(category.getName());
        VideoCardPresenter.loadImage(card, video ? category.getIcon() : category.getSquareIcon());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        // Clearing the Glide target cancels a pending load, so an image that arrives late cannot
        // land on a card already rebound to another category.
        Glide.with(card.getContext()).clear(card.getMainImageView());
        card.setMainImage(null);
    }
}
