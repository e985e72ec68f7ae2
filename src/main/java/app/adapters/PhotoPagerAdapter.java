/*
 * Pages through a gallery's photos, one full-screen zoomable view per page, as a ViewPager
 * PagerAdapter. setPhotos fills the list and records the gallery id, which loadPhoto uses to look
 * for an offline copy before falling back to a resized remote image. Each page is a layout built
 * in code with a spinner under a PhotoView, and taps on a photo are reported to the callback with
 * the page position.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.listeners.PhotoViewerCallback;

import org.pritetix.model.entity.Photo;
import org.pritetix.utils.AppUtils;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {
    private final PhotoViewerCallback listener;
    private final List<Photo> photos = new ArrayList<>();
    private int galleryId;

    private final int maxSize;

    public PhotoPagerAdapter(PhotoViewerCallback listener) {
        this.listener = listener;

        // Uses the longer screen side so the resized remote image is big enough in either
        // orientation.
        maxSize = Math.max(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
    }

    private void onPhotoClick(int position, View view) {
        listener.onPhotoClicked(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the RelativeLayout returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    private void loadPhoto(PhotoView iv, Photo photo, int galleryId) {
        // The folder is the offline copy of the gallery. A downloaded file named after the photo
        // id is loaded in preference to the remote URL.
        File folder = AppUtils.getGalleryOfflinePath(galleryId);
        File file = new File(folder, String.valueOf(photo.getId()));
        RequestBuilder<Drawable> requestBuilder;
        if (file.exists()) {
            requestBuilder = Glide.with(iv.getContext())
                    .load(file);

        } else {
            String url = AppUtils.getResizedImageUrl(photo.getUrl(), maxSize, 0);
            requestBuilder = Glide.with(iv.getContext())
                    .load(url);
        }

        // dontTransform skips Glide's fit transformation, leaving scaling to the PhotoView's
        // FIT_CENTER; the crossfade reveals the photo over the spinner.
        requestBuilder
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions
                        .withCrossFade())
                .into(iv);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout rel = new RelativeLayout(container.getContext());
        rel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The page is added to the container here, and the same view is returned as the page's key
        // object.
        container.addView(rel);

        ProgressBar pb = new ProgressBar(container.getContext());
        pb.setIndeterminate(true);
        // A 120 by 120 pixel spinner, centred in the page, stays visible until the image covers
        // it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 120);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(params);
        rel.addView(pb, params);

        PhotoView photoView = new PhotoView(container.getContext());
        // The lambda keeps this page's position, which stays current because getItemPosition makes
        // pages rebuild on each data change.
        photoView.setOnViewTapListener((view, x, y) -> onPhotoClick(position, view));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadPhoto(photoView, photos.get(position), galleryId);

        // Added after the spinner so the photo is drawn on top of it.
        rel.addView(photoView, RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return rel;
    }

    public void clearPhotos() {
        // Does not notify the pager; the change shows only at the next notifyDataSetChanged, such
        // as the one setPhotos makes.
        photos.clear();
    }

    public void setPhotos(List<Photo> data, int galleryId) {
        photos.clear();
        photos.addAll(data);

        // Stored before notifying so the pages rebuilt by the notify use the new gallery's offline
        // folder.
        this.galleryId = galleryId;
        notifyDataSetChanged();
    }

    /**
     * setPhotos may bring another list, so live pages are built again on each data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity match works because instantiateItem returns the page view itself.
        return view == object;
    }
}
