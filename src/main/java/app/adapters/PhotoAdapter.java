package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Photo;
import org.pritetix.utils.AppUtils;

/**
 * The photos of a gallery as a grid of images. A downloaded copy (in the gallery's offline folder)
 * is shown in preference to the remote image, which is asked for at the item size. A tap reports
 * the photo's position to the listener.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private final Activity activity;
    private final AdapterView.OnItemClickListener listener;
    private final int itemSize;
    private final List<Photo> photos = new ArrayList<>();
    private int galleryId;

    public PhotoAdapter(Activity activity, AdapterView.OnItemClickListener listener, int itemSize) {
        this.activity = activity;
        this.listener = listener;
        this.itemSize = itemSize;
    }

    public void setPhotos(List<Photo> photos, int galleryId) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.galleryId = galleryId;
    }

    /**
     * Drops the photos; the screen is going.
     */
    public void release() {
        photos.clear();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new PhotoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        Photo photo = photos.get(position);
        File file = new File(AppUtils.getGalleryOfflinePath(galleryId), String.valueOf(photo.getId()));
        Glide.with(activity)
                .load(file.exists() ? file : AppUtils.getResizedImageUrl(photo.getUrl(), itemSize, 0))
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(view -> listener.onItemClick(null, view, holder.getAdapterPosition(), photo.getId()));
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        PhotoHolder(View itemView) {
            super(itemView);
        }
    }
}
