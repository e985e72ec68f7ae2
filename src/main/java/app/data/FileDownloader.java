/*
 * Downloads a URL into a local file and reports progress as whole percentages through a cold
 * Observable. Each subscription builds its own OkHttp client, routed through the application's
 * proxy when the device is connected and a proxy is required. The body is streamed into a
 * temporary file in the target's directory, and only after the full body arrives is it copied over
 * the target. Progress starts at 0, is emitted again whenever the whole percent changes, and ends
 * at 100. The temporary file is removed on every path.
 */
package app.data;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.pritetix.RfeApplication;
import org.pritetix.utils.FileUtils;
import org.pritetix.utils.NetworkUtils;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.proxy.ProxyUtils;

public class FileDownloader
{
    public static Observable<Integer> downloadFile(final String url, final File file)
    {
        // Observable.create defers the work until subscription, so each subscriber starts a
        // separate download.
        return Observable.create(e -> performDownload(url, file, e));
    }

    private static void performDownload(final String url, final File file, final ObservableEmitter<Integer> emitter) throws Throwable
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File tmpFile = null;
        Response response = null;

        try
        {
            Request request = null;

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

            // Both conditions must hold; otherwise the client keeps its default routing.
            boolean useProxy = NetworkUtils.isConnected(ResourceUtils.getContext())
                    && ProxyUtils.isProxyRequired();

            if (useProxy)
            {
                Proxy outsideProxy = RfeApplication.getInstance().getProxyManager()
                        .buildProxy();

                okHttpClientBuilder.proxy(outsideProxy);
            }

            request = new Request.Builder()
                    .url(url)
                    .build();

            // execute is synchronous, so the download blocks whatever thread the subscription runs
            // on.
            response =  FirebasePerfOkHttpClient.execute(okHttpClientBuilder.build().newCall(request));

            // The target's name is the temp prefix, and createTempFile requires a prefix of at
            // least three characters. Keeping the temp file beside the target leaves the target
            // untouched until the copy.
            tmpFile = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            // Covers the temp file if the process ends before the delete in the finally block
            // runs.
            tmpFile.deleteOnExit();

            if (response.isSuccessful())
            {
                inputStream = response.body().byteStream();

                // OkHttp reports -1 when the length is unknown, which turns off the per-chunk
                // percent updates below.
                long contentLength = response.body().contentLength();

                outputStream = new FileOutputStream(tmpFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                int currentProgress = 0;

                // Subscribers always get 0 before any bytes are read.
                emitter.onNext(0);

                while ((count = inputStream.read(data)) != -1)
                {
                    total += count;

                    // Progress in percent, only when the length is known
                    if (contentLength > 0 && currentProgress != (int) ((total * 100) / contentLength))
                    {
                        // The multiplication happens in long before the division, which keeps
                        // large files from overflowing: 5120 of 10240 bytes gives 512000 / 10240 =
                        // 50. A value is emitted only when the whole percent changes, so at most
                        // 101 values are emitted for a known length.
                        currentProgress = (int) ((total * 100) / contentLength);
                        emitter.onNext(currentProgress);
                    }

                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                // The streams are closed here so the temp file is complete on disk before it is
                // copied.
                outputStream.close();
                inputStream.close();

                // Without a known length no percent was sent on the way, and the end is 100 all
                // the same.
                if (currentProgress != 100)
                    emitter.onNext(100);
            }
            else
            {
                // The body is released before the exception goes to the catch below, and the
                // target file is not written.
                response.close();
                throw new IOException("Download failed with HTTP " + response.code() + ": " + url);
            }

            // The target is overwritten only after every byte of a successful response has been
            // written.
            FileUtils.copy(tmpFile, file);
        }
        catch (IOException e)
        {
            // Only IOException is caught; other throwables leave performDownload and reach
            // Observable.create, which reports them as errors.
            emitter.onError(e);
        }
        finally
        {
            try
            {
                if (inputStream != null)
                    inputStream.close();
            }
            catch (IOException e)
            {
                emitter.onError(e);
            }
            try
            {
                if (outputStream != null)
                    outputStream.close();
            }
            catch (IOException e)
            {
                emitter.onError(e);
            }

            if (response != null)
                response.close();

            // Runs on both success and failure, so no temp file stays behind.
            if (tmpFile != null)
                tmpFile.delete();
        }

        // Also reached after an IOException has already been reported through onError.
        emitter.onComplete();
    }
}
