package contracts;

import android.app.Dialog;

/**
 * What an app dialog tells the fragment that opened it, with that fragment's request code.
 */
public interface FragmentCallbacks {

    void onDismissRequested(Dialog dialog, int requestCode);

    void onDialogCancelled(Dialog dialog, int requestCode);

    void onDialogDismissed(Dialog dialog, int requestCode);
}
