package app.databinding;

import androidx.databinding.DataBinderMapper;

import com.voanews.voazh.R;

/**
 * Tells the data-binding lookup which binding each binding layout gets (what the data-binding
 * compiler's generated mapper would know). The application calls registerAll once at start.
 */
public class Bindings {

    public static void registerAll() {
        DataBinderMapper.register(R.layout.fragment_home, HomeFragmentBindingImpl::new);
        DataBinderMapper.register(R.layout.view_home_banner, ViewHomeBannerBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_settings, SettingsBinding::new);
        DataBinderMapper.register(R.layout.fragment_content, FragmentContentBinding::new);
        DataBinderMapper.register(R.layout.fragment_select_languages, LanguageSelectBinding::new);
        DataBinderMapper.register(R.layout.button_list, ButtonListBindingImpl::new);
        DataBinderMapper.register(R.layout.item_select_language_header, ServiceItemBinding::new);
        DataBinderMapper.register(R.layout.item_selectable_two_rows, ServiceItemBinding::new);
        DataBinderMapper.register(R.layout.fragment_about_show, FragmentAboutShowBinding::new);
        DataBinderMapper.register(R.layout.fragment_ugc_feed, UgcFeedBinding::new);
        DataBinderMapper.register(R.layout.item_ugc_article, UgcArticleBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_upload_content, FragmentUploadContentBinding::new);
    }
}
