package app.tv;

/**
 * The model of a TV episode row (EpisodeItemBinding, tv_item_episode); nothing binds one yet.
 */
public class AudioItemModel {
}
