package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BasePresenter;
import app.base.BaseView;
import app.data.BookmarkModel;
import app.data.GalleryPhotoLoader;

import errors.ErrorMapper;

import java.util.List;

import logging.Logger;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.SchedulerProvider;

/**
 * Presenter of an article's photo gallery grid. Arguments: "arg_article", "arg_gallery_id" (0 for
 * the photos of all its galleries) and "arg_menu" (whether the bookmark and share menu is shown).
 * It loads the photos, bookmarks the gallery (whose photos the host then downloads) and shares it.
 */
public class PhotoGalleryPresenter extends BasePresenter<PhotoGalleryPresenter.PhotoGalleryView> implements SwipeRefreshLayout.OnRefreshListener {

    public interface PhotoGalleryView extends BaseView {
        void showPhotos(List<Photo> photos, int galleryId);

        void onBookmarkUpdated(Bookmark bookmark);

        void setResultOk();

        void setSheetExpanded(boolean expanded);
    }

    public final ObservableBoolean isLoading = new ObservableBoolean();
    private Article article;
    private int galleryId;
    private boolean menuEnabled;
    private boolean sheetExpanded;

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        article = arguments.getParcelable("arg_article");
        galleryId = arguments.getInt("arg_gallery_id");
        menuEnabled = arguments.getBoolean("arg_menu");
    }

    @Override
    public void onBindView(PhotoGalleryView view) {
        super.onBindView(view);
        view.setSheetExpanded(sheetExpanded);
    }

    @Override
    public void onResume() {
        super.onResume();
        getStateView().setState(state);
    }

    public Article getArticle() {
        return article;
    }

    public int getGalleryId() {
        return galleryId;
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    public void loadData() {
        getStateView().showProgress();
        state = "progress";
        addDisposable(GalleryPhotoLoader.loadGalleryPhotosById(article, galleryId)
                .flatMapIterable(photos -> photos)
                .toList()
                .toObservable()
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(this::onPhotosLoaded, this::onPhotosError));
    }

    @Override
    public void onRefresh() {
        isLoading.set(true);
        loadData();
    }

    private void onPhotosLoaded(List<Photo> photos) {
        isLoading.set(false);
        state = photos.isEmpty() ? "empty" : "content";
        getStateView().setState(state);
        getView().showPhotos(photos, galleryId);
    }

    private void onPhotosError(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));
        isLoading.set(false);
        getStateView().showOffline();
        state = "offline";
    }

    /**
     * Done at once (the store is written on this thread), so a menu rebuilt right after shows the
     * new state. A new bookmark goes to the host, which downloads the photos.
     */
    public void toggleBookmark() {
        if (BookmarkModel.isArticleBookmarked(article)) {
            addDisposable(BookmarkModel.removeArticle(article)
                    .subscribe(removed -> getView().setResultOk(), this::onBookmarkError));
        } else {
            addDisposable(BookmarkModel.saveArticle(article)
                    .subscribe(this::onBookmarkSaved, this::onBookmarkError));
        }
    }

    private void onBookmarkSaved(Bookmark bookmark) {
        getView().onBookmarkUpdated(bookmark);
        getView().setResultOk();
    }

    private void onBookmarkError(Throwable throwable) {
        Logger.error(ErrorMapper.map(throwable));
    }

    public void share() {
        MediaShare.share(getContext(), article);
    }

    /**
     * The caption sheet's slide offset: past the middle it counts as expanded, which is given
     * back to a view bound anew.
     */
    public void onBottomSheetSlide(float offset) {
        sheetExpanded = offset > 0.5f;
    }
}
