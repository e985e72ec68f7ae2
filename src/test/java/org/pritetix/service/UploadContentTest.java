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
import android.widget.EditText;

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
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private File photo;
    private UploadContentActivity activity;

    @Before
    public void shareAPhoto() throws Exception {
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        shadowOf(RfeApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkKeepingJobScheduler.work.clear();
        photo = File.createTempFile("snow", ".jpg");
        Files.write(photo.toPath(), "a photo of snow".getBytes(StandardCharsets.UTF_8));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        share.setClass(RfeApplication.getInstance(), UploadContentActivity.class);
        activity = Robolectric.buildActivity(UploadContentActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
    }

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

        assertTrue(activity.isFinishing());
        assertEquals(1, WorkKeepingJobScheduler.work.size());
        Robolectric.buildService(UploadService.class).create().get().onHandleWork(WorkKeepingJobScheduler.work.get(0));
        for (int i = 0; i < 100 && server.uploads().isEmpty(); i++) {
            Thread.sleep(50);
        }

        ContentServer.Upload upload = server.uploads().get(server.uploads().size() - 1);
        assertEquals("Mei Chen", upload.fields.get("name"));
        assertEquals("Snow in the park this morning\nEmail/Phone number: mei@example.org", upload.fields.get("message"));
        assertEquals("555 0100", upload.fields.get("phone"));
        assertEquals(photo.getName(), upload.fileName);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), upload.file);
    }

    @Test
    public void reportWaitsWhileAnUploadRuns() throws Exception {
        UploadService service = Robolectric.buildService(UploadService.class).create().get();

        fill("Mei Chen", "Snow in the park this morning", "", "");

        assertFalse(activity.isFinishing());
        assertTrue(WorkKeepingJobScheduler.work.isEmpty());
        // the running upload fails (its file is gone) and so ends
        service.onHandleWork(UploadService.createIntent(activity, Uri.fromFile(new File(photo.getPath() + ".gone")), "a", "b", "c", "d"));
        for (int i = 0; i < 100 && UploadService.isRunning(activity); i++) {
            Thread.sleep(50);
        }
        assertFalse(UploadService.isRunning(activity));
    }

    @Test
    public void tooShortNameIsRefused() {
        fill("Mei", "Snow in the park this morning", "", "");

        assertFalse(activity.isFinishing());
        assertTrue(WorkKeepingJobScheduler.work.isEmpty());
        assertEquals(activity.getString(R.string.upload_content_validation_error_title),
                ((TextInputLayout) activity.findViewById(R.id.title_layout)).getError().toString());
    }
}
