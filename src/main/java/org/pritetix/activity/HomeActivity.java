package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import org.pritetix.model.entity.Article;

/**
 * The phone app's home screen. So far it holds only the intents that open it, plain or with an
 * article to show.
 */
public class HomeActivity extends AppCompatActivity {

    public static final String EXTRA_ARTICLE = "article";

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    public static Intent createArticleIntent(Context context, Article article) {
        return createIntent(context).putExtra(EXTRA_ARTICLE, (Parcelable) article);
    }
}
