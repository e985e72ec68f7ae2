/*
 * Supplies the widget list's RemoteViewsFactory: an ArticleWidgetFactory built from the app
 * context and the binding intent carrying the widget id.
 */
package org.pritetix.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.adapters.ArticleWidgetFactory;

public class UpdateWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new ArticleWidgetFactory(getApplicationContext(), intent);
    }
}
