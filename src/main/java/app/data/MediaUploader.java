/*
 * Uploads one file with a name, a message and an optional phone number as a multipart request to
 * the upload service. Upload progress is reported to a listener on the main thread. A response
 * whose status is not OK is turned into an error carrying the response description.
 */
package app.data;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import api.ApiClientFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.contentmanager.VideoCompressor;

public class MediaUploader {
    /**
     * Turns a non-OK status into an onError whose message is the response description.
     */
    private static ObservableSource toUploadResult(UploadResponse it) throws Throwable {
        if (it.getStatus() == UploadResponse.Status.OK) {
            return Observable.just(it);
        }
        else {
            return Observable.error(new Exception(it.getDescription()));
        }
    }

    /**
     * Without a uri, the compressor's output file is uploaded instead. An email is folded into the
     * message, so a message "Hi" with email "x" becomes "Hi\nEmail/Phone number: x".
     */
    public static Observable<UploadResponse> upload(ProgressListener listener, Uri uri, String fullName, String message, String phone, String email) {
        File file = null;
        if (uri != null) {
            file = new File(uri.getPath());
        }
        else {
            file = VideoCompressor.getOutputFile(ResourceUtils.getContext());
        }

        ProgressRequestBody fileBody = new ProgressRequestBody(file, listener);

        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file != null ? file.getName() : "", fileBody);
        if (!TextUtils.isEmpty(email)) {
            message += "\n" + "Email/Phone number" + ": " + email;
        }
        RequestBody fullNamePart = RequestBody.create(MediaType.parse("multipart/form-data"), fullName);
        RequestBody messagePart = RequestBody.create(MediaType.parse("multipart/form-data"), message);
        // A null phone passes a null part to the service call, while name and message are always
        // sent.
        RequestBody phoneNumberPart = phone == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), phone);

        return ApiClientFactory.getUploadService()
                               .upload(
                fullNamePart,
                messagePart,
                phoneNumberPart,
                filePart
                                      )
                               .flatMap(it -> toUploadResult(it));
    }

    private static class ProgressRequestBody extends RequestBody {
        private File file;
        private ProgressListener listener;
        /**
         * Starts at -1 so the 0% value from the first chunk always differs and gets reported.
         */
        private int lastPercent = -1;

        ProgressRequestBody(File file, ProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        private void notifyProgress(int percent) {
            listener.onProgress(percent);
        }

        @Override
        public long contentLength() throws IOException {
            // The declared length is the file size, which must still match when writeTo streams
            // it.
            return file.length();
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("multipart/form-data");
        }

        // Streams the file into the sink and reports each new percentage on the main thread
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long fileLength = file.length();
            byte[] buffer = new byte[8192];
            FileInputStream in = new FileInputStream(file);
            long uploaded = 0;

            // Posting through a main-looper Handler lets the listener update UI while the upload
            // writes on another thread; each call runs later and asynchronously.
            Handler handler = new Handler(Looper.getMainLooper());

            try {
                int read;
                while ((read = in.read(buffer)) != -1) {

                    // Progress counts bytes sent before the current chunk. A 20000-byte file read
                    // in 8192-byte chunks posts 0, 40 and 81, so the final post is below 100. An
                    // empty file never enters the loop, so there is no division by zero.
                    int progress = (int) (100 * uploaded / fileLength);
                    if (progress != lastPercent) {
                        lastPercent = progress;

                        handler.post(() -> notifyProgress(progress));
                    }

                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            }
            catch (Exception e) {
                // Read and write errors are passed on, so the upload fails with them; the input
                // stream is still closed in finally.
                throw e;
            }
            finally {
                in.close();
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int percent);
    }
}
