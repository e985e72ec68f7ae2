package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Has no views of its own to expose. Only the ArticleDetail stored in article is kept for the
 * implementation to bind.
 */
public abstract class ArticleDetailHeaderBinding extends ViewDataBinding {
    protected org.pritetix.model.entity.ArticleDetail article;

    protected ArticleDetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }



    public abstract void setArticle(org.pritetix.model.entity.ArticleDetail article);



    public static ArticleDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @param attachToRoot whether the root should be attached to the layout.
     * @param bindingComponent  The DataBindingComponent to use.
     */
    @Deprecated
    public static ArticleDetailHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // Throws ClassCastException if item_article_detail_header_photo yields a different binding
        // type.
        return (ArticleDetailHeaderBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.item_article_detail_header_photo, root, attachToRoot, bindingComponent);
    }

}
