package contracts;

/**
 * An activity whose app bar a screen can show or hide.
 */
public interface AppBarToggle {

    void toggleAppBar(boolean show);
}
