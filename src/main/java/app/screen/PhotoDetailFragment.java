package app.screen;

import android.os.Bundle;

import app.adapters.PhotoPagerAdapter;
import app.base.FragmentConfig;
import app.databinding.PhotoDetailBinding;
import app.fragment.BaseFragment;
import app.listeners.PhotoViewerCallback;
import app.viewmodel.PhotoGalleryViewModel;

import com.voanews.voazh.R;

import contracts.AppBarToggle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Gallery;
import org.pritetix.model.entity.Photo;

/**
 * The photos of an article's gallery, one at a time and full screen: swipe to page, pinch or
 * double-tap to zoom, tap to hide or show the toolbar.
 */
public class PhotoDetailFragment extends BaseFragment<PhotoDetailBinding, PhotoGalleryViewModel, PhotoGalleryViewModel.PhotoGalleryView>
        implements PhotoGalleryViewModel.PhotoGalleryView, PhotoViewerCallback {

    private final PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);

    /**
     * The photos of the article's gallery with that id (of all its galleries for 0), in gallery
     * order, opened at the given one.
     */
    public static Bundle buildArgs(Article article, int galleryId, int position) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (Gallery gallery : article.getGalleryList()) {
            if (galleryId == 0 || gallery.getId() == galleryId) {
                List<Photo> galleryPhotos = new ArrayList<>(gallery.getPhotos());
                Collections.sort(galleryPhotos, Photo.ORDER_COMPARATOR);
                photos.addAll(galleryPhotos);
            }
        }
        Bundle args = new Bundle();
        args.putParcelable("arg_article", article);
        args.putParcelableArrayList("arg_photos", photos);
        args.putInt("arg_position", position);
        return args;
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_photo_detail, getContext());
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        getBinding().photoPager.setAdapter(adapter);
        getBinding().photoPager.addOnPageChangeListener(getViewModel());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showPhotos(List<Photo> photos, int galleryId, int position) {
        adapter.setPhotos(photos, galleryId);
        getBinding().photoPager.setCurrentItem(position, false);
    }

    /**
     * Photos carry no text, so there is no caption panel to move.
     */
    @Override
    public void setPageOffset(float offset) {
    }

    /**
     * The presenter passes whether the bars are shown (false in full screen).
     */
    @Override
    public void setFullScreen(boolean showBars) {
        if (getActivity() instanceof AppBarToggle) {
            ((AppBarToggle) getActivity()).toggleAppBar(showBars);
        }
    }

    @Override
    public void onPhotoClicked(int position) {
        getViewModel().toggleFullScreen();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.PHOTO_GALLERY;
    }

    @Override
    public void initToolbar() {
    }
}
