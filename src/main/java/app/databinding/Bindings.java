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
        DataBinderMapper.register(R.layout.item_media_schedule, MediaScheduleBindingImpl::new);
        DataBinderMapper.register(R.layout.item_unavailable_episode_header, EpisodeDetailBinding::new);
        DataBinderMapper.register(R.layout.fragment_video_schedule, databinding.FragmentVideoScheduleBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_unavailable_episode, databinding.FragmentUnavailableEpisodeBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_video_show_detail, VideoShowDetailBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_video_fullscreen_player, FullscreenVideoBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_audio_schedule, ListRefreshBindingImpl::new);
        DataBinderMapper.register(R.layout.item_media_schedule_audio, MediaScheduleAudioBindingImpl::new);
        DataBinderMapper.register(R.layout.item_unavailable_episode_episodes_header, ItemEpisodesHeaderBindingImpl::new);
        DataBinderMapper.register(R.layout.fragment_audio_show_detail, AudioShowDetailBindingImpl::new);
    }
}
