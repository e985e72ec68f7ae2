/*
 * Registers one binding constructor for each layout id with DataBinderMapper, each passed as a
 * constructor reference that takes the binding component and the inflated root. registerAll has to
 * run before these layouts are inflated through data binding, so that the lookup can find their
 * constructors. Several binding classes serve more than one layout, and each of those layouts must
 * supply the views and ids that the shared class casts from its bindings array.
 */
package app.databinding;

import androidx.databinding.DataBinderMapper;

import com.voanews.voazh.R;

/**
 * Tells the data-binding lookup which binding each binding layout gets (what the data-binding
 * compiler's generated mapper would know). The application calls registerAll once at start.
 */
public class Bindings {

    public static void registerAll() {
        // Each entry pairs a layout id with a constructor of shape (DataBindingComponent, View);
        // the binding class decides which views and variables that layout must provide.
        DataBinderMapper.register(R.layout.fragment_home, HomeFragmentBindingImpl::new);
        DataBinderMapper.register(R.layout.view_home_banner, ViewHomeBannerBindingImpl::new);
        // The TV player layout is bound by the player fragment's binding, whose name does not
        // match the layout's.
        DataBinderMapper.register(R.layout.tv_fragment_next, PlayerFragmentBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_search, SearchFragmentBindingImpl::new);
        DataBinderMapper.register(R.layout.item_search, ItemSearchBindingImpl::new);
        DataBinderMapper.register(R.layout.item_article_grid, ItemArticleGridBindingImpl::new);
        DataBinderMapper.register(R.layout.item_editors_choice_item, EditorsChoiceItemBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_live_feed, LiveFeedBindingImpl::new);
        DataBinderMapper.register(R.layout.item_live_feed_video, LiveFeedVideoBindingImpl::new);
        DataBinderMapper.register(R.layout.item_live_feed_pager, RecyclerFeedBinding::new);
        DataBinderMapper.register(R.layout.fragment_category_feed, CategoryFeedBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_my_news_date, FragmentMyNewsDateBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_categories_select, CategoriesSelectBindingImpl::new);
        DataBinderMapper.register(R.layout.item_select_categories_region, ItemSelectRegionBindingImpl::new);
        // The section header and its view variant are two layouts with two different bindings.
        DataBinderMapper.register(R.layout.item_select_categories_section_header, SelectCategoriesHeaderImplBinding::new);
        DataBinderMapper.register(R.layout.item_select_categories_section_header_view, ItemSelectSectionHeaderBindingImpl::new);
        DataBinderMapper.register(R.layout.item_select_category, ItemCategoryBindingImpl::new);
        DataBinderMapper.register(R.layout.item_first_start_category, ItemFirstStartCategoryBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_feed_settings, FragmentFeedSettingsBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_category_articles, CategoryArticlesBinding::new);
        DataBinderMapper.register(R.layout.item_my_news_section_header_view, StickyHeaderBinding::new);
        DataBinderMapper.register(R.layout.fragment_edit_my_news, FragmentEditMyNewsBindingImpl::new);
        DataBinderMapper.register(R.layout.item_order_category, ItemCategoryOrderBindingImpl::new);
        DataBinderMapper.register(R.layout.player_controls, PlayerControlsBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_continue_watching_list, ContinueWatchingBindingImpl::new);
        // The light, dark and dark-audio continue-watching rows share one binding, so all three
        // need the same ids and variables; item_continue_watching is also the row layout that
        // BookmarksContinueWatchingBinding fills through variable 6.
        DataBinderMapper.register(R.layout.item_continue_watching, ItemContinueWatchingBindingImpl::new);
        DataBinderMapper.register(R.layout.item_continue_watching_dark, ItemContinueWatchingBindingImpl::new);
        DataBinderMapper.register(R.layout.item_continue_watching_audio_dark, ItemContinueWatchingBindingImpl::new);
        DataBinderMapper.register(R.layout.item_empty, ItemEmptyBindingImpl::new);
        // The article screen's binding is keyed to fragment_live_blog and expects a refresh layout
        // holding the web view.
        DataBinderMapper.register(R.layout.fragment_live_blog, ArticleDetailBinding::new);
        DataBinderMapper.register(R.layout.fragment_photo_detail, PhotoDetailBinding::new);
        DataBinderMapper.register(R.layout.fragment_photo_gallery, PhotoGalleryBinding::new);
        DataBinderMapper.register(R.layout.fragment_native_article, NativeArticleBinding::new);
        // The photo header item uses ArticleDetailHeaderBindingImpl, which expects an image view
        // and two text views in slots 1 to 3.
        DataBinderMapper.register(R.layout.item_article_detail_header_photo, ArticleDetailHeaderBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_settings, SettingsBinding::new);
        DataBinderMapper.register(R.layout.fragment_content, FragmentContentBinding::new);
        DataBinderMapper.register(R.layout.fragment_select_languages, LanguageSelectBinding::new);
        // button_list is the language selection list with its continue button, bound by
        // ButtonListBindingImpl.
        DataBinderMapper.register(R.layout.button_list, ButtonListBindingImpl::new);
        // The language header and the two-row selectable item both use ServiceItemBinding.
        DataBinderMapper.register(R.layout.item_select_language_header, ServiceItemBinding::new);
        DataBinderMapper.register(R.layout.item_selectable_two_rows, ServiceItemBinding::new);
        DataBinderMapper.register(R.layout.fragment_about_show, FragmentAboutShowBinding::new);
        DataBinderMapper.register(R.layout.fragment_ugc_feed, UgcFeedBinding::new);
        DataBinderMapper.register(R.layout.item_ugc_article, UgcArticleBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_upload_content, FragmentUploadContentBinding::new);
        DataBinderMapper.register(R.layout.item_media_schedule, MediaScheduleBindingImpl::new);
        DataBinderMapper.register(R.layout.item_unavailable_episode_header, EpisodeDetailBinding::new);
        // This binding, and the one for fragment_unavailable_episode, come from the databinding
        // package rather than app.databinding.
        DataBinderMapper.register(R.layout.fragment_video_schedule, databinding.FragmentVideoScheduleBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_video, FragmentVideoBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_unavailable_episode, databinding.FragmentUnavailableEpisodeBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_video_show_detail, VideoShowDetailBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_video_fullscreen_player, FullscreenVideoBindingImpl::new);
        // The audio schedule is bound by the general list-with-refresh binding.
        DataBinderMapper.register(R.layout.fragment_audio_schedule, ListRefreshBindingImpl::new);
        DataBinderMapper.register(R.layout.item_media_schedule_audio, MediaScheduleAudioBindingImpl::new);
        DataBinderMapper.register(R.layout.item_unavailable_episode_episodes_header, ItemEpisodesHeaderBindingImpl::new);
        // AudioShowDetailBindingImpl builds its own header binding, so the header include needs no
        // entry of its own here.
        DataBinderMapper.register(R.layout.fragment_audio_show_detail, AudioShowDetailBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_bookmark_list, BookmarkListBinding::new);
        DataBinderMapper.register(R.layout.item_bookmark, ImageCardBindingImpl::new);
        DataBinderMapper.register(R.layout.item_bookmarks_continue_watching, BookmarksContinueWatchingBinding::new);
        // The empty state of the bookmarks continue-watching row reuses the general empty-item
        // binding.
        DataBinderMapper.register(R.layout.empty_layout_bookmarks_continue_watching, ItemEmptyBindingImpl::new);
        DataBinderMapper.register(R.layout.refreshable_list, RefreshableListBindingImpl::new);
        // Video and audio show items share ItemMediaShowBindingImpl.
        DataBinderMapper.register(R.layout.item_media_show_video, ItemMediaShowBindingImpl::new);
        DataBinderMapper.register(R.layout.item_media_show_audio, ItemMediaShowBindingImpl::new);
    }
}
