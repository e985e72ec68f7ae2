/*
 * Each public method wraps one intent in pick. On subscription, pick's Observable adds a headless
 * PickerFragment that launches the intent and keeps the emitter. The fragment's onActivityResult
 * removes the fragment and ends the stream with one Uri or one error, so every subscription starts
 * a new pick. The activity given must be a FragmentActivity.
 */
package org.pritetix.utils.contentmanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;

/**
 * Lets the user pick or record a photo, video or audio file with another app and emits its Uri.
 * A pick that is cancelled, too big (over 200 MiB) or not allowed ends in an error of its own kind.
 */
public class RxContentManager {

    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes.
     */
    private static final long MAX_FILE_SIZE = 209715200L;

    private final Activity activity;

    public RxContentManager(Activity activity) {
        this.activity = activity;
    }

    public static class CanceledException extends Exception {
    }

    public static class FileTooBigException extends Exception {
    }

    public Observable<Uri> choosePhoto() {
        return pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
    }

    public Observable<Uri> chooseVideo() {
        return pick(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"));
    }

    public Observable<Uri> chooseAudio() {
        return pick(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
    }

    public Observable<Uri> takePhoto() {
        return pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public Observable<Uri> takeVideo() {
        return pick(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    private Observable<Uri> pick(Intent intent) {
        return Observable.create(emitter -> {
            PickerFragment picker = new PickerFragment();
            picker.intent = intent;
            // The fragment reads these fields only in its callbacks, which run after the
            // asynchronous commit below.
            picker.emitter = emitter;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(picker, null).commit();
        });
    }

    /**
     * Starts the other app and hands its answer to the emitter, then removes itself.
     */
    public static class PickerFragment extends Fragment {
        private Intent intent;
        private ObservableEmitter<Uri> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the framework recreates through its no-argument constructor has neither
            // intent nor emitter, so it launches nothing.
            if (intent == null) {
                return;
            }
            try {
                startActivityForResult(intent, 1);
            } catch (RuntimeException e) {
                // Covers, for example, ActivityNotFoundException when no app handles the intent;
                // the fragment is removed before the error is sent.
                finish();
                emitter.onError(e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            finish();
            // A recreated fragment has no emitter, so the result is dropped once the fragment is
            // removed.
            if (emitter == null) {
                return;
            }
            Uri uri = data == null ? null : data.getData();
            // The checks run in this order: any result other than RESULT_OK is a cancel even if
            // data came back, then a missing Uri is an error, then the size is checked.
            if (resultCode != Activity.RESULT_OK) {
                emitter.onError(new CanceledException());
            } else if (uri == null) {
                emitter.onError(new IllegalStateException("No file was returned"));
            } else if (getSize(uri) > MAX_FILE_SIZE) {
                emitter.onError(new FileTooBigException());
            } else {
                emitter.onNext(uri);
                emitter.onComplete();
            }
        }

        private long getSize(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath()).length();
            }
            try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                // A size that cannot be read counts as 0, which passes the limit check.
                return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
            }
        }

        private void finish() {
            // Allows the removal even after the activity has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
