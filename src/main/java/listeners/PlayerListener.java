package listeners;

import com.google.android.exoplayer2.Player;

/**
 * Hears the session player's events; every callback has an empty default, so a listener overrides
 * only those it needs.
 */
public interface PlayerListener extends Player.Listener {
}
