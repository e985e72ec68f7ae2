/*
 * Runs a paged photo gallery. onCreate reads the photos, starting position and article from the
 * arguments and finishes the activity when no photo list arrived. onBindView pushes the photos to
 * the view with the saved offset and full-screen flag. Page selection updates position and
 * currentPhoto, and pageOffset with isPastMidpoint tracks an offset that full screen forces to -1.
 * reloadPhotos fetches the article's gallery through GalleryPhotoLoader and records empty, content
 * or offline in the inherited state string.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.viewpager.widget.ViewPager;

import app.data.GalleryPhotoLoader;

import logging.Logger;

import errors.ErrorMapper;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

public class PhotoGalleryViewModel extends BasePresenter<PhotoGalleryViewModel.PhotoGalleryView> implements ViewPager.OnPageChangeListener {

    public interface PhotoGalleryView extends BaseView {
        void showPhotos(List<Photo> photos, int galleryId, int position);
        void setPageOffset(float offset);
        void setFullScreen(boolean isFullscreen);
    }

    /**
     * Starts false, and the view is always passed its negation.
     */
    private boolean isFullScreen;
    public final ObservableField<Photo> currentPhoto = new ObservableField<>();
    private List<Photo> photos;
    public final ObservableBoolean isPastMidpoint = new ObservableBoolean();
    /**
     * Index into photos; onPhotosLoaded clamps it to the list bounds.
     */
    private int position;
    private float pageOffset = 0;
    private Article article;

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        if (arguments != null) {
            if (arguments.containsKey("arg_photos")) {
                photos = arguments.getParcelableArrayList("arg_photos");
                // Defaults to the first photo when no position is given.
                position = arguments.getInt("arg_position", 0);
                article = arguments.getParcelable("arg_article");
            }
        }

        // This is also reached without arguments, so a gallery opened without photos closes
        // immediately.
        if (photos == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    @Override
    public void onBindView(PhotoGalleryView view) {
        super.onBindView(view);
        if (photos != null) {
            onPhotosLoaded(photos);
        }
        view.setPageOffset(pageOffset);
        // The view receives the inverted flag, the same inversion applyFullScreenState uses.
        view.setFullScreen(!isFullScreen);
    }

    public void collapseToStart() {
        // Snaps to 0 only from the far half; a call at an offset below 0.5 does nothing.
        if (isPastMidpoint.get()) {
            applyOffset(0);
        }
    }

    public void expandToEnd() {
        if (!isPastMidpoint.get()) {
            applyOffset(1);
        }
    }

    public void reloadPhotos() {
        getStateView().showProgress();
        state = "progress";
        loadPhotos(article);
    }

    public void setOffset(float pageOffset) {
        this.pageOffset = pageOffset;
        // The midpoint is inclusive: 0.5 counts as past it, 0.49 does not, and the full-screen -1
        // does not.
        isPastMidpoint.set(pageOffset >= 0.5f);
    }

    private void applyOffset(float offset) {
        setOffset(offset);
        getView().setPageOffset(pageOffset);
    }

    public void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        applyFullScreenState();
    }

    private void applyFullScreenState() {
        // Leaving full screen resets the offset to 0 rather than restoring the earlier offset.
        applyOffset(isFullScreen ? -1 : 0);
        getView().setFullScreen(!isFullScreen);
    }

    //region page change callback   --------------------------------------------------------
    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        updateCurrentPhoto();
    }
    //endregion --------------------------------------------------------

    private void onPhotosError(Throwable throwable) throws Throwable {
        Logger.error(ErrorMapper.map(throwable));
        getStateView().showOffline();
        state = "offline";
    }

    private void loadPhotos(Article article) {
        addDisposable(GalleryPhotoLoader.loadGalleryPhotos(article)
                        .compose(SchedulerProvider.applySchedulers())
                        .subscribe(this::onPhotosLoaded, this::onPhotosError)
        );
    }

    private void onPhotosLoaded(List<Photo> resPhotos) {
        String newViewState;
        // A null or empty result records "empty" and keeps an empty list, so updateCurrentPhoto
        // never indexes into it.
        if (resPhotos == null || resPhotos.isEmpty()) {
            newViewState = "empty";
            photos = new ArrayList<>();
        } else {
            newViewState = "content";
            photos = resPhotos;
        }
        getStateView().setState(newViewState);
        state = newViewState;

        // Out-of-range positions restart at the first photo, e.g. with 5 photos a saved position
        // of 7 becomes 0.
        if (position < 0 || position >= photos.size()) {
            position = 0;
        }
        updateCurrentPhoto();

        // The view gets the raw result, which may be null, and the id of the article's first
        // gallery, so article must have at least one gallery entry.
        getView().showPhotos(resPhotos, article.getGalleryList().get(0).getId(), position);
    }

    private void updateCurrentPhoto() {
        if (photos.isEmpty()) {
            currentPhoto.set(null);
        } else {
            currentPhoto.set(photos.get(position));
        }
        // In full screen the -1 offset is kept; otherwise the stored offset is pushed to the view
        // again.
        applyOffset(isFullScreen ? -1 : pageOffset);
    }
}
