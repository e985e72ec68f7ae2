/*
 * Supplies the leanback row with its presenter, which turns each TvItem into an ImageCardView of
 * fixed picture size. The card's title, content text and centered icon come from the item.
 * Unbinding clears the icon so a recycled card does not keep its former item's drawable.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.voanews.voazh.R;

import item.TvItem;

/**
 * A row of TV settings entries, each shown as a card with its icon, title and current value.
 */
public class ItemAdapter extends ArrayObjectAdapter {

    public ItemAdapter(Context context) {
        // The presenter keeps this context and uses it to build every card and load every icon
        // drawable.
        super(new ItemPresenter(context));
    }

    private static class ItemPresenter extends Presenter {
        private final Context context;

        ItemPresenter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageCardView card = new ImageCardView(context);
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            // Both sizes come from dimension resources, so every card has the same picture area
            // whatever the icon's size; CENTER then draws the icon unscaled in the middle of that
            // area.
            card.setMainImageDimensions(context.getResources().getDimensionPixelSize(R.dimen.tv_card_width),
                    context.getResources().getDimensionPixelSize(R.dimen.tv_card_height));
            card.setMainImageScaleType(android.widget.ImageView.ScaleType.CENTER);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Every object in this row is taken to be a TvItem; any other object fails this cast.
            TvItem tvItem = (TvItem) item;
            ImageCardView card = (ImageCardView) viewHolder.view;
            card.setTitleText(tvItem.getTitle());
            card.setContentText(tvItem.getDescription());
            card.setMainImage(ContextCompat.getDrawable(context, tvItem.getIconRes()));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ((ImageCardView) viewHolder.view).setMainImage(null);
        }
    }
}
