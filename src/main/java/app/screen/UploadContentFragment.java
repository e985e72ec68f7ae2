/*
 * Collects a title, description, tags, location and one photo, video or audio file, then hands
 * them to UploadService. The file comes either from another app's ACTION_SEND intent, read in
 * onActivityCreated, or from the picker dialog opened by openFile. Each dialog choice starts an
 * RxContentManager picker that reports to ContentPickSubscriber. Both paths resolve a real path,
 * skip files in the app's own data folder and pass path, name, size and an audio flag to
 * EulaViewModel.setFileInfo. The view model drives validation, the discard dialog and saveFile
 * through the EulaView and Callbacks methods implemented here.
 */
package app.screen;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapters.IconArrayAdapter;
import app.base.FragmentConfig;
import app.databinding.FragmentUploadContentBinding;
import dialog.AppDialogFragment;
import errors.ErrorMapper;
import app.fragment.BaseFragment;
import logging.Logger;

import org.pritetix.activity.UploadContentActivity;
import org.pritetix.misc.RfeRxContentManagerSubscriber;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.service.UploadService;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.contentmanager.RxContentManager;
import org.pritetix.utils.FileUtils;
import org.pritetix.utils.ResourceUtils;

import app.viewmodel.EulaViewModel;

public class UploadContentFragment extends BaseFragment<FragmentUploadContentBinding, EulaViewModel, EulaViewModel.EulaView> implements
    EulaViewModel.EulaView, UploadContentActivity.Callbacks {

    // region Creation

    public UploadContentFragment() {
    }

    public static UploadContentFragment newInstance() {
        Bundle args = new Bundle();

        UploadContentFragment fragment = new UploadContentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // endregion

    private boolean isUgcType() {
        // The launching intent picks the screen variant. A "type" extra equal to "UGC_TYPE"
        // selects the UGC title in onActivityCreated. A missing extra counts as not UGC, because
        // equals is called on the constant.
        Intent intent = getHostActivity().getIntent();
        String type = intent.getStringExtra("type");

        return "UGC_TYPE".equals(type);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        // The screen view is recorded in analytics when the layout config is built.
        AnalyticsHelper.trackUploadContentScreen();

        return new FragmentConfig(R.layout.fragment_upload_content, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.UPLOAD_CONTENT;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow does not leave right away. It opens the discard dialog for
        // confirmation and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            showDiscardDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDialogCancelled(Dialog dialog, int requestCode) {
        AnalyticsHelper.trackDiscardDialogCancelled();
        super.onDialogCancelled(dialog, requestCode);
    }

    private void handleSharedFile(Intent intent) {
        // A shared file comes in as the EXTRA_STREAM Uri. With none, nothing happens.
        Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (fileUri != null) {
            String filePath = FileUtils.getPath(getContext(), fileUri);
            long fileSize = getFileSize(fileUri);

            // 209715200 bytes is 200 × 1024 × 1024. The size check runs before the path check, so
            // an oversized file is rejected even when no path resolves. A file whose path does not
            // resolve or lies in this app's own data folder, and is not too big, is skipped without
            // any message.
            if (fileSize > 209715200L) {
                showFileTooBigError();
            } else if (filePath != null && !isInAppData(fileUri, filePath)) {
                File file = new File(filePath);

                // The view model gets a Uri parsed from the resolved path rather than the incoming
                // Uri. It also gets the file's name, the size read from the incoming Uri, and
                // whether that Uri's MIME type is audio.
                getViewModel().setFileInfo(Uri.parse(filePath), file.getName(), fileSize, isAudioUri(fileUri));
            }
        }
    }

    /**
     * Whether a file Uri another app hands in names a file in this app's own data folder, which
     * is not for sending out. Content Uris resolve to copies in the cache, so only file Uris are
     * checked.
     */
    private boolean isInAppData(Uri fileUri, String filePath) {
        if (!ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
            return false;
        }
        try {
            // The data folder is the parent of getFilesDir(), in canonical form with a trailing
            // separator. Example: a data folder "/a/app/" matches "/a/app/files/x.jpg" but not
            // "/a/app2/x.jpg", which only shares a prefix.
            String dataDir = getContext().getFilesDir().getParentFile().getCanonicalPath() + File.separator;
            // Canonical form resolves ".." segments and links before the comparison, so a path
            // that reaches the data folder indirectly is still caught.
            return new File(filePath).getCanonicalPath().startsWith(dataDir);
        } catch (IOException e) {
            // If either path cannot be made canonical, the file counts as inside the data folder,
            // so the caller skips it.
            return true;
        }
    }

    /**
     * Returns 0 when the size cannot be read: no activity or a null cursor, no row or no size
     * column for content Uris, or a missing file (File.length() returns 0). A size of 0 passes
     * the limit check.
     */
    private long getFileSize(Uri fileUri) {
        long fileSize = 0;

        if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
            if (getHostActivity() == null) {
                return 0;
            }
            Cursor returnCursor =
                getHostActivity().getContentResolver().query(fileUri, null, null, null, null);

            if (returnCursor == null) {
                return 0;
            }

            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            if (sizeIndex >= 0 && returnCursor.moveToFirst()) {
                fileSize = returnCursor.getLong(sizeIndex);
            }
            returnCursor.close();
        } else {
            // Any scheme other than content is read as a local file at the Uri's path.
            fileSize = new File(fileUri.getPath()).length();
        }
        return fileSize;
    }

    private boolean isAudioUri(Uri uri) {
        String type;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = ResourceUtils.getContext().getContentResolver();
            // Content Uris ask their provider for the MIME type. Other Uris get it from the
            // extension in the Uri text, lower-cased.
            type = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        // Any type containing "audio", such as "audio/mpeg", counts. An unknown type gives false.
        return type != null && type.contains("audio");
    }

    private void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        // Shared text fills only the description. The title is left for the user to type.
        if (sharedText != null) {
            getBinding().descriptionEditText.setText(sharedText);
        }
    }

    // region Picking Media

    private void onPickerOptionSelected(DialogInterface dialog, int which) {
        // which is the row tapped in the dialog built by openFile, so the cases must follow that
        // list's order: 0 choose photo, 1 take photo, 2 choose video, 3 take video, 4 choose
        // audio. Any other value does nothing.
        switch (which) {
            case 0:
                AnalyticsHelper.trackChoosePhoto();
                pickPhoto();

                break;
            case 1:
                AnalyticsHelper.trackTakePhoto();
                takePhoto();

                break;
            case 2:
                AnalyticsHelper.trackChooseVideo();
                pickVideo();

                break;
            case 3:
                AnalyticsHelper.trackTakeVideo();
                takeVideo();

                break;
            case 4:
                AnalyticsHelper.trackChooseAudio();
                pickAudio();

                break;
            default:
                break;
        }
    }

    @Override
    public void openFile() {
        // Labels and icons are parallel lists: an item and its icon share an index, and that index
        // is the which value onPickerOptionSelected receives.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.upload_content_choose_photo));
        items.add(getString(R.string.upload_content_take_photo));
        items.add(getString(R.string.upload_content_choose_video));
        items.add(getString(R.string.upload_content_take_video));
        items.add(getString(R.string.upload_content_choose_audio));

        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.ic_image_black_semitransparent_24dp);
        icons.add(R.drawable.ic_camera_black_semitransparent_24dp);
        icons.add(R.drawable.ic_video_file_black_semitransparent_24dp);
        icons.add(R.drawable.ic_video_black_semitransparent_24dp);
        icons.add(R.drawable.ic_audio_black_semitransparent_24dp);

        IconArrayAdapter adapter = new IconArrayAdapter(getHostActivity(), items, icons);

        new AlertDialog.Builder(getHostActivity()).setAdapter(adapter, this::onPickerOptionSelected).show();
    }

    private void pickAudio() {
        // Each picker first pushes its own progress and max values to the view model. Only this
        // one builds its subscriber with isAudio set to true.
        getViewModel().onProgressChanged(2);
        getViewModel().onMaxChanged(5);
        // doOnError only logs the mapped error. The error still continues on to the subscriber.
        new RxContentManager(getHostActivity()).chooseAudio().doOnError(UploadContentFragment::logAudioPickError).subscribe(
                new ContentPickSubscriber(true, AnalyticsHelper.UploadingContent.Choose_Audio));
    }

    /**
     * Each picker has its own static logger, and each one maps the throwable through ErrorMapper
     * before logging.
     */
    private static void logAudioPickError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
    }

    private void pickPhoto() {
        getViewModel().onProgressChanged(3);
        getViewModel().onMaxChanged(1);
        new RxContentManager(getHostActivity()).choosePhoto().doOnError(UploadContentFragment::logPhotoPickError).subscribe(
            new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Choose_Photo));
    }

    private static void logPhotoPickError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
    }

    private void pickVideo() {
        getViewModel().onProgressChanged(1);
        getViewModel().onMaxChanged(3);
        new RxContentManager(getHostActivity())
            .chooseVideo()
            .doOnError(UploadContentFragment::logVideoPickError)
            .subscribe(new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Choose_Video));
    }

    private static void logVideoPickError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
    }

    /**
     * The take variants open the camera through RxContentManager instead of a chooser. Otherwise
     * they follow the same steps as the pick variants.
     */
    private void takePhoto() {
        getViewModel().onProgressChanged(3);
        getViewModel().onMaxChanged(2);
        new RxContentManager(getHostActivity())
            .takePhoto()
            .doOnError(UploadContentFragment::logCameraPhotoError)
            .subscribe(new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Take_Photo));
    }

    private static void logCameraPhotoError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
    }

    private void takeVideo() {
        getViewModel().onProgressChanged(1);
        getViewModel().onMaxChanged(4);
        new RxContentManager(getHostActivity()).takeVideo().doOnError(UploadContentFragment::logCameraVideoError).subscribe(
                new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Take_Video));
    }

    private static void logCameraVideoError(Throwable t) {
        Logger.error(ErrorMapper.map(t));
    }

    /**
     * Shared-file handling and the pick subscriber's onFileTooBig both use this one message.
     */
    public void showFileTooBigError() {
        Snackbar.make(getBinding().getRoot(), R.string.upload_content_file_to_big, Snackbar.LENGTH_LONG).show();
    }

    // endregion

    // region EulaView

    @Override
    public void addDescriptionValidation() {
        // Live check while typing: fewer than 10 characters shows the description error, and 10 or
        // more clears it. Example: "too short" has 9 characters and shows the error.
        getBinding().descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // validate() checks the same 10-character minimum, so the two must change
                // together.
                if (s.length() < 10) {
                    getBinding().descriptionLayout.setError(getContext().getString(R.string.upload_content_validation_error_description));
                } else {
                    getBinding().descriptionLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public void addTitleValidation() {
        getBinding().titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The title minimum is 5 characters, and validate() uses the same limit.
                if (s.length() < 5) {
                    getBinding().titleLayout.setError(getContext().getString(R.string.upload_content_validation_error_title));
                } else {
                    getBinding().titleLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    // endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getHostActivity() != null) {
            // The toolbar title is chosen by isUgcType and set only when a host activity exists.
            int resId = isUgcType() ? R.string.upload_content_ugc_activity : R.string.navigation_upload_content;
            getHostActivity().setToolbarTitle(ResourceUtils.getString(resId));
        }

        Intent intent = getHostActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a MIME type is handled. Exactly "text/plain" fills the
        // description, and image, video and audio types go through handleSharedFile. Any other
        // type, such as "text/html" or "application/pdf", is ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                handleSharedFile(intent);
            } else if (type.startsWith("video/")) {
                handleSharedFile(intent);
            } else if (type.startsWith("audio/")) {
                handleSharedFile(intent);
            }
        }
    }

    @Override
    public void showDiscardDialog() {

        final AppDialogFragment discardDialog =
            AppDialogFragment.newInstance(ResourceUtils.getString(R.string.upload_content_discard_post_dialog_title),
                ResourceUtils.getString(R.string.upload_content_discard_post_dialog_message), ResourceUtils.getString(R.string.yes),
                ResourceUtils.getString(R.string.no), null);

        // Request code 991 ties the dialog's result to this fragment. The answers come back
        // through onDismissRequested and onDialogCancelled.
        discardDialog.setTargetFragment(this, 991);
        getHostActivity().showAppDialog(discardDialog);
    }

    // region Callbacks

    @Override
    public void onDismissRequested(Dialog dialog, int requestCode) {
        super.onDismissRequested(dialog, requestCode);
        AnalyticsHelper.trackDiscardDialogConfirmed();
        // Confirming the discard finishes the whole host activity, dropping everything entered.
        getHostActivity().finish();
    }

    @Override
    public void requestPermission() {
        // Answers the view model's permission request with a short snackbar message.
        Snackbar.make(getBinding().getRoot(), R.string.first_launch_connection_title, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean validate() {
        // Both fields are checked on every call so each gets its own error. onValidationFailed
        // runs once per failing field. Example: title "abc" (3) and description "hello" (5) set
        // both errors, call it twice and return false.
        if (getBinding().titleEditText.getText().length() < 5 || getBinding().descriptionEditText.getText().length() < 10) {
            if (getBinding().titleEditText.getText().length() < 5) {
                getBinding().titleLayout.setError(getContext().getString(R.string.upload_content_validation_error_title));
                getViewModel().onValidationFailed();
            } else {
                getBinding().titleLayout.setErrorEnabled(false);
            }

            if (getBinding().descriptionEditText.getText().length() < 10) {
                getBinding().descriptionLayout.setError(getContext().getString(R.string.upload_content_validation_error_description));
                getViewModel().onValidationFailed();
            } else {
                getBinding().descriptionLayout.setErrorEnabled(false);
            }

            return false;
        } else {
            // When both fields pass, the errors are cleared on both layouts before returning true.
            getBinding().titleLayout.setErrorEnabled(false);
            getBinding().descriptionLayout.setErrorEnabled(false);

            return true;
        }
    }

    @Override
    public void saveFile(Uri path) {
        // Only one upload can run at a time. While the service runs, a toast is shown and the
        // screen stays open with its input.
        if (UploadService.isRunning(getHostActivity())) {
            Toast.makeText(getHostActivity(), R.string.upload_content_cannot_upload_multiple_times, Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsHelper.trackUploadStarted();
            // Tags and location are sent exactly as typed, with no validation.
            // The service sends its third argument as the name, the fourth as the phone, the fifth
            // as the message and the last as the email.
            Intent intent = UploadService.createIntent(getHostActivity(),
                    path, getBinding().titleEditText.getText().toString(), getBinding().tagsEditText.getText().toString(),
                    getBinding().descriptionEditText.getText().toString(), getBinding().locationEditText.getText().toString());

            // The intent is queued with the service, then the screen confirms with a toast and
            // finishes, leaving the upload to the service.
            UploadService.enqueue(getHostActivity(), intent);

            Toast.makeText(getHostActivity(), R.string.upload_content_started, Toast.LENGTH_SHORT).show();
            getHostActivity().finish();
        }
    }

    // endregion

    class ContentPickSubscriber extends RfeRxContentManagerSubscriber {

        /**
         * Set once at construction and passed to setFileInfo. It is true only for pickAudio.
         */
        private final boolean isAudio;

        public ContentPickSubscriber(boolean isAudio, AnalyticsHelper.UploadingContent pickSource) {
            this.isAudio = isAudio;
        }

        @Override
        public void onNext(Uri uri) {
            // The path is resolved before the context check. With no context, no path or a file of
            // this app's own data folder, the pick is ignored.
            String filePath = FileUtils.getPath(getContext(), uri);

            if (getContext() == null || filePath == null || isInAppData(uri, filePath)) {
                return;
            }

            File file = new File(filePath);

            // The size is read from a Uri parsed from the resolved path. That Uri has no content
            // scheme, so getFileSize takes its File.length() branch. Files that are too big are
            // reported through the onFileTooBig callback.
            getViewModel().setFileInfo(Uri.parse(filePath), file.getName(), getFileSize(Uri.parse(filePath)), isAudio);
        }

        @Override
        public void onComplete() {
        }

        @Override
        protected void onCanceled() {
            // Each callback checks the binding first, because a picker result can arrive after the
            // view is gone. Without a binding, the message is dropped.
            if (getBinding() != null) {
                Snackbar.make(getBinding().getRoot(), R.string.upload_content_selection_canceled, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onFileTooBig() {
            if (getBinding() != null) {
                showFileTooBigError();
            }
        }

        @Override
        protected void onFailure(Throwable e) {
            // Failures here are logged as raw throwables, not mapped through ErrorMapper.
            Logger.error(e);
            if (getBinding() != null) {
                Snackbar.make(getBinding().getRoot(), R.string.upload_content_general_error, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPermissionDenied() {
            if (getBinding() != null) {
                Snackbar.make(getBinding().getRoot(), R.string.upload_content_permissoin_denied, Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
