package org.pritetix.misc;

import android.net.Uri;

import io.reactivex.rxjava3.observers.DisposableObserver;

import org.pritetix.utils.contentmanager.RxContentManager;

/**
 * Receives the file RxContentManager picked, and each way a pick can fail as its own callback:
 * cancelled by the user, file too big, permission denied, anything else.
 */
public abstract class RfeRxContentManagerSubscriber extends DisposableObserver<Uri> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof RxContentManager.CanceledException) {
            onCanceled();
        } else if (e instanceof RxContentManager.FileTooBigException) {
            onFileTooBig();
        } else if (e instanceof SecurityException) {
            onPermissionDenied();
        } else {
            onFailure(e);
        }
    }

    protected abstract void onCanceled();

    protected abstract void onFileTooBig();

    protected abstract void onFailure(Throwable e);

    protected abstract void onPermissionDenied();
}
