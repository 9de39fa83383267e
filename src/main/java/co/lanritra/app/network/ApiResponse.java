/*
 * Carries the result of one API call in two ways. The LiveData call adapter builds it from a
 * Retrofit Response or a Throwable, which fills the transient code, body and error fields. Gson
 * can also parse it as a JSON envelope, and then only the "data" field is filled and read through
 * getData(); code stays 0, so isSuccessful() is false for such an instance.
 */
package co.lanritra.app.network;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The outcome of one API call. Calls that return LiveData get it built from the HTTP response
 * (code, body and error message). Calls whose JSON wraps the payload in a "data" object read it
 * through getData().
 */
public class ApiResponse<T> {

    @SerializedName("data")
    private T data;

    /**
     * Gson skips transient fields when reading and writing, so these three are set only by the two
     * constructors.
     */
    private transient int code;
    private transient T body;
    private transient String error;

    public ApiResponse(Throwable throwable) {
        // A failure with no HTTP answer gets code 500, so isSuccessful() reports false for it.
        this.code = 500;
        this.body = null;
        // Some exceptions carry a null message, and toString() then still gives at least the class
        // name.
        this.error = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
    }

    public ApiResponse(Response<T> response) {
        this.code = response.code();
        if (response.isSuccessful()) {
            this.body = response.body();
            this.error = null;
        } else {
            this.body = null;
            this.error = readError(response);
        }
    }

    /**
     * Tries three sources in order. First, the message that ErrorResponse parses from the error
     * body. Next, the raw body text, when it is not JSON or has no message. Last, the HTTP status
     * message, when the body is missing, empty or unreadable.
     */
    private static String readError(Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() consumes the body, so it is read here only once.
                String text = errorBody.string();
                if (text != null && !text.isEmpty()) {
                    try {
                        ErrorResponse errorResponse = new Gson().fromJson(text, ErrorResponse.class);
                        if (errorResponse != null && errorResponse.getMessage() != null) {
                            return errorResponse.getMessage();
                        }
                    } catch (RuntimeException notJson) {
                        return text;
                    }
                    return text;
                }
            } catch (IOException ignored) {
                // fall back to the status message
            }
        }
        return response.message();
    }

    /**
     * Only 2xx codes count, so a 404, or the 500 set for a thrown failure, is unsuccessful.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
