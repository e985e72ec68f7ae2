/*
 * A base leanback fragment that subscribes itself to key events from its host activity while it is
 * resumed. It registers in onResume and unregisters in onPause, and does so only when the host
 * implements SearchHost; otherwise it logs and receives no events. onKey returns false, so it
 * consumes nothing, and subclasses can override it.
 */
package app.tv.screens;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrandedSupportFragment;

import input.KeyEventListener;
import base.SearchHost;
import logging.Logger;

public class KeyEventFragment extends BrandedSupportFragment implements KeyEventListener {

    private void registerKeyListener() {
        FragmentActivity parent = requireActivity();
        if (parent instanceof SearchHost) {
            ((SearchHost) parent).addKeyEventListener(this);
        } else {
            Logger.warn("Parent activity is not %s so KeyEvents will not be dispatched", SearchHost.class.getSimpleName());
        }
    }

    private void unregisterKeyListener() {
        FragmentActivity parent = requireActivity();
        if (parent instanceof SearchHost) {
            ((SearchHost) parent).removeKeyEventListener(this);
        } else {
            Logger.debug("Parent activity is not %s so KeyEvents handling was not registered", SearchHost.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterKeyListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerKeyListener();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false leaves the key unhandled, so it passes on to other handlers.
        return false;
    }
}
