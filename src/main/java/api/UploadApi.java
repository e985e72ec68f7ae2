package api;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.pritetix.model.entity.upload.UploadResponse;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * User content upload: a multipart form with the sender's name, the message, an optional phone
 * part (skipped when null) and the file part.
 */
public interface UploadApi {

    @Multipart
    @POST("upload")
    Observable<UploadResponse> upload(@Part("name") RequestBody fullName, @Part("message") RequestBody message,
                                      @Part("phone") RequestBody phone, @Part MultipartBody.Part file);
}
