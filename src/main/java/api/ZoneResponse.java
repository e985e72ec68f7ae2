package api;

import java.util.List;

import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Category;

import retrofit2.Response;

/**
 * A zones answer: the categories when the request succeeded.
 */
public class ZoneResponse {

    private final Response<List<Category>> response;

    public ZoneResponse(Response<List<Category>> response) {
        this.response = response;
    }

    /**
     * The categories, or an empty result for a failed answer.
     */
    public ItemResult<List<Category>> toResult() {
        return new ItemResult<>(response.isSuccessful() ? response.body() : null);
    }
}
