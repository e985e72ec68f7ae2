/*
 * Lays out a native article as a vertical list whose rows all take the width given to the
 * constructor. Position 0 is the header, filled through data binding, position 1 is the HTML
 * content, and each later position is one gallery. A gallery row shows the photo that sorts first
 * by Photo.ORDER_COMPARATOR, resized to that width. Taps on gallery rows reach the listener until
 * release() clears it.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ArticleDetailHeaderBinding;

import com.bumptech.glide.Glide;

import java.util.Collections;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.AppUtils;

/**
 * The parts of a native article, one under the other, each as wide as the page: the header
 * (image, title, introduction), the text, and a cover photo for each of its galleries, which a tap
 * opens.
 */
public class ArticlePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * What the page asks of its screen.
     */
    public interface ArticlePageListener {
        void openPhoto(Article article, Photo photo);

        void shareArticle();

        boolean canNavigateBack();

        void openGallery(Article article, int position);

        void pauseMedia();

        void openArticle(Article article);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_GALLERY = 2;

    private final ArticleDetail detail;
    private final int width;
    private final Context context;
    private ArticlePageListener listener;

    public ArticlePageAdapter(ArticleDetail detail, int width, ArticlePageListener listener, Context context) {
        this.detail = detail;
        this.width = width;
        this.listener = listener;
        this.context = context;
    }

    /**
     * The page is no longer shown: taps are not passed on any more.
     */
    public void release() {
        listener = null;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows, header and text, come before the galleries, so an article without
        // galleries still has two rows; three galleries give five.
        return 2 + detail.getGalleries().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the type, matching the count above: 0 is the header, 1 the text,
        // and 2 and up are galleries.
        return position == 0 ? TYPE_HEADER : position == 1 ? TYPE_TEXT : TYPE_GALLERY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = ArticleDetailHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
        } else if (viewType == TYPE_TEXT) {
            TextView textView = new TextView(parent.getContext());
            // Lets the links inside the HTML content be followed by a tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            view = textView;
        } else {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A gallery row is at least two thirds of the width tall, so it has room before its
            // picture loads; for example, 900 pixels wide gives 600.
            imageView.setMinimumHeight(width * 2 / 3);
            view = imageView;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The header row was inflated through ArticleDetailHeaderBinding, so its binding can
            // be found again from the root view; executePendingBindings applies the article now
            // rather than on the next frame.
            ArticleDetailHeaderBinding binding = (ArticleDetailHeaderBinding) androidx.databinding.DataBindingUtil.getBinding(holder.itemView);
            binding.setArticle(detail);
            binding.executePendingBindings();
        } else if (position == 1) {
            ((TextView) holder.itemView).setText(detail.getContent() == null ? null : Html.fromHtml(detail.getContent(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            // Gallery rows start after the two fixed rows, so position 2 shows gallery 0.
            int galleryPosition = position - 2;
            Gallery gallery = detail.getGalleries().get(galleryPosition);
            // A gallery without photos loads no picture, but its row still keeps its minimum
            // height and still opens on tap.
            if (!gallery.getPhotos().isEmpty()) {
                Glide.with(context).load(AppUtils.getResizedImageUrl(Collections.min(gallery.getPhotos(), Photo.ORDER_COMPARATOR).getUrl(), width, 0)).into((ImageView) holder.itemView);
            }
            holder.itemView.setOnClickListener(view -> {
                // Checked at tap time, not bind time, so a row bound earlier does nothing once
                // release() has run.
                if (listener != null) {
                    listener.openGallery(detail.asArticleForBookmark(), galleryPosition);
                }
            });
        }
    }
}
