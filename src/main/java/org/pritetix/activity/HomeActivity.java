package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import org.pritetix.model.entity.Article;

/**
 * The phone app's main screen; it opens the article it is started with. Only the intents that
 * open it are here yet: the screen itself comes with the app shell (issue 4).
 */
public class HomeActivity extends AppCompatActivity {

    public static final String EXTRA_ARTICLE = "EXTRA_ARTICLE";

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    public static Intent getArticleIntent(Context context, Article article) {
        return new Intent(context, HomeActivity.class).putExtra(EXTRA_ARTICLE, (Parcelable) article);
    }
}
