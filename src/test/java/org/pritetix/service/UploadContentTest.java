/*
 * Opens UploadContentActivity with a shared image, fills in its form and checks what reaches the
 * content server. WorkKeepingJobScheduler shadows the job scheduler and records each enqueued work
 * intent in a static list, which shareAPhoto clears. The tests then hand a recorded intent to
 * UploadService.onHandleWork themselves. Other tests cover a report sent while an upload runs, the
 * file title shown for a shared content URI and for the app's own file, a pick result that arrives
 * after the form is detached, and name validation.
 */
package org.pritetix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.screen.UploadContentFragment;

import app.data.ContentServerTest;

import com.google.android.material.textfield.TextInputLayout;
import com.voanews.voazh.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.RfeApplication;
import org.pritetix.activity.UploadContentActivity;
import org.pritetix.stub.ContentServer;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;

/**
 * A report shared from another app: the form, then the upload service and the content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadContentTest.WorkKeepingJobScheduler.class)
public class UploadContentTest extends ContentServerTest {

    /**
     * The platform job queue here runs no work and drops what is enqueued: this keeps it.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static because the shadow instance is created by Robolectric; it is shared by all tests
         * and cleared in shareAPhoto.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is recorded first, then the call is passed on so the shadow's own
            // bookkeeping still happens.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private File photo;
    private UploadContentActivity activity;

    @Before
    public void shareAPhoto() throws Exception {
        // With the proxy off, the upload goes straight to the content server.
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        // The read permission lets the activity open the shared file.
        shadowOf(RfeApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkKeepingJobScheduler.work.clear();
        photo = File.createTempFile("snow", ".jpg");
        Files.write(photo.toPath(), "a photo of snow".getBytes(StandardCharsets.UTF_8));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        share.setClass(RfeApplication.getInstance(), UploadContentActivity.class);
        activity = Robolectric.buildActivity(UploadContentActivity.class, share).setup().get();
        // Idling runs work posted during setup, so the form is ready before a test fills it in.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The name goes into the title field, the message into the description, the phone into the
     * tags field and the email into the location field; send is then pressed.
     */
    private void fill(String name, String message, String phone, String email) {
        ((EditText) activity.findViewById(R.id.title_edit_text)).setText(name);
        ((EditText) activity.findViewById(R.id.description_edit_text)).setText(message);
        ((EditText) activity.findViewById(R.id.tags_edit_text)).setText(phone);
        ((EditText) activity.findViewById(R.id.location_edit_text)).setText(email);
        activity.findViewById(R.id.upload_send).performClick();
    }

    @Test
    public void reportReachesTheServerWithItsFieldsAndFile() throws Exception {
        fill("Mei Chen", "Snow in the park this morning", "555 0100", "mei@example.org");

        // An accepted report finishes the activity and enqueues exactly one work item.
        assertTrue(activity.isFinishing());
        assertEquals(1, WorkKeepingJobScheduler.work.size());
        Robolectric.buildService(UploadService.class).create().get().onHandleWork(WorkKeepingJobScheduler.work.get(0));
        // Polls up to 400 times 50 ms apart, until the server has recorded an upload.
        for (int i = 0; i < 400 && server.uploads().isEmpty(); i++) {
            Thread.sleep(50);
        }

        // The last recorded upload is taken.
        ContentServer.Upload upload = server.uploads().get(server.uploads().size() - 1);
        assertEquals("Mei Chen", upload.fields.get("name"));
        // The email is appended to the message after a newline with the prefix "Email/Phone
        // number: ", while the phone keeps its own field.
        assertEquals("Snow in the park this morning\nEmail/Phone number: mei@example.org", upload.fields.get("message"));
        assertEquals("555 0100", upload.fields.get("phone"));
        assertEquals(photo.getName(), upload.fileName);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload.file);
    }

    @Test
    public void reportWaitsWhileAnUploadRuns() throws Exception {
        UploadService service = Robolectric.buildService(UploadService.class).create().get();

        fill("Mei Chen", "Snow in the park this morning", "", "");

        // While an upload runs, the report is held: the activity stays open and no work is
        // enqueued.
        assertFalse(activity.isFinishing());
        assertTrue(WorkKeepingJobScheduler.work.isEmpty());
        // the running upload fails (its file is gone) and so ends
        service.onHandleWork(UploadService.createIntent(activity, Uri.fromFile(new File(photo.getPath() + ".gone")), "a", "b", "c", "d"));
        // Polls until the failed upload has ended and isRunning turns false.
        for (int i = 0; i < 400 && UploadService.isRunning(activity); i++) {
            Thread.sleep(50);
        }
        assertFalse(UploadService.isRunning(activity));
    }

    /** A provider that has no row, and so no size, for a file it serves. */
    public static class SizelessProvider extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The cursor has a display-name column but no rows, so the provider gives a name and
            // no size.
            return new android.database.MatrixCursor(new String[]{"_display_name"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private TextView fileTitleOfShare(Uri stream) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, stream)
                .setClass(RfeApplication.getInstance(), UploadContentActivity.class);
        TextView title = Robolectric.buildActivity(UploadContentActivity.class, share).setup().get().findViewById(R.id.upload_file_title);
        // Idling after setup lets the title be filled in before it is read.
        ShadowLooper.idleMainLooper();
        return title;
    }

    @Test
    public void sharedFilesAreTakenButNotTheAppsOwn() throws Exception {
        Robolectric.setupContentProvider(SizelessProvider.class, "sizeless");
        Uri shared = Uri.parse("content://sizeless/snow.jpg");
        // The stream has 3 bytes, yet the title reads 0 B, so the size shown comes from the
        // provider and not from reading the stream.
        shadowOf(activity.getContentResolver()).registerInputStream(shared, new java.io.ByteArrayInputStream(new byte[3]));
        assertEquals("snow.jpg (0 B)", fileTitleOfShare(shared).getText().toString());

        File own = new File(activity.getFilesDir(), "notes.jpg");
        Files.write(own.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        // A file under the app's own files directory is not taken, and its title view stays GONE.
        assertEquals(View.GONE, fileTitleOfShare(Uri.fromFile(own)).getVisibility());
    }

    @Test
    public void tooBigPickAfterTheFormIsGoneIsIgnored() throws Exception {
        // openFile shows a chooser; its first item is clicked and the resulting pick intent is
        // captured.
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((UploadContentFragment) form).openFile();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The form is detached before the result arrives, so no fragment is attached to take it.
        activity.getSupportFragmentManager().beginTransaction().detach(form).commitNow();
        File big = File.createTempFile("big", ".jpg");
        // setLength gives the file its size without writing any data.
        new java.io.RandomAccessFile(big, "rw").setLength(209715201L);

        // The test passes as long as delivering the result to the activity raises nothing.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        big.delete();
    }

    @Test
    public void tooShortNameIsRefused() {
        // A three-letter name is refused: the activity stays open, nothing is enqueued and the
        // title field shows the validation error.
        fill("Mei", "Snow in the park this morning", "", "");

        assertFalse(activity.isFinishing());
        assertTrue(WorkKeepingJobScheduler.work.isEmpty());
        assertEquals(activity.getString(R.string.upload_content_validation_error_title),
                ((TextInputLayout) activity.findViewById(R.id.title_layout)).getError().toString());
    }
}
