/*
 * Fills the article header once an ArticleDetail is set. setArticle stores it, marks 0x1 and asks
 * for a rebind. executeBindings takes and clears the bits under the lock, then loads the image
 * with Glide and writes the title and introduction. Nothing is observed, because there are zero
 * local fields, so changes inside the article reach the views only through another setArticle or
 * invalidateAll.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;

/**
 * Binds the article's image, title and introduction to the header. Dirty bits: 0x1 the article
 * was set, 0x2 a full invalidation.
 */
public class ArticleDetailHeaderBindingImpl extends ArticleDetailHeaderBinding {

    // views
    private final android.widget.ImageView imageView;
    private final android.widget.TextView titleView;
    private final android.widget.TextView introductionView;

    public ArticleDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the image, title and introduction views at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
    }

    private ArticleDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.titleView = (android.widget.TextView) bindings[2];
        this.introductionView = (android.widget.TextView) bindings[3];
        // Clears the tags that the layout used for mapping, leaving the views' tags free.
        this.imageView.setTag(null);
        this.titleView.setTag(null);
        this.introductionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.pritetix.model.entity.ArticleDetail article = this.article;
        // With no article set, the views keep their layout defaults; setting null later leaves the
        // previous image and text in place.
        if ((dirtyFlags & 0x3L) != 0 && article != null) {
            // Glide fetches the image asynchronously and sets it into the view once loaded.
            Glide.with(imageView.getContext()).load(article.getImage()).into(imageView);
            this.titleView.setText(article.getTitle());
            this.introductionView.setText(article.getIntroduction());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so there is never a field change to report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The article variable (BR.article).
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setArticle((org.pritetix.model.entity.ArticleDetail) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setArticle(org.pritetix.model.entity.ArticleDetail article) {
        this.article = article;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
