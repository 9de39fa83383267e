/*
 * Turns the server's video upload credentials into an AWS SDK Credentials object and resolves the
 * deferred with it. The session token, access key id and secret key are copied field by field, and
 * the expiration string is parsed as a UTC timestamp. An HTTP error, a transport failure or an
 * unparseable expiration each reject the deferred. It touches no ProductManager map.
 */
package co.lanritra.app.repository.network.product;

import android.util.Log;

import co.lanritra.app.repository.network.model.product.VideoUploadCredentialsObject;

import com.amazonaws.services.securitytoken.model.Credentials;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class ProductManager$15 implements Callback<VideoUploadCredentialsObject> {
    final ProductManager productManager;
    final Deferred deferred;

    ProductManager$15(ProductManager productManager, Deferred deferred) {
        this.productManager = productManager;
        this.deferred = deferred;
    }

    public void onResponse(Call<VideoUploadCredentialsObject> call, Response<VideoUploadCredentialsObject> response) {
        if (!response.isSuccessful()) {
            Timber.e(new Exception(response.message()));
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(response.message()));
            }
            // Returns early so credential building below runs only on a successful response.
            return;
        }
        Log.d(ProductManager.class.getSimpleName(), "onResponse:  ");
        Credentials credentials = new Credentials();
        credentials.setSessionToken(((VideoUploadCredentialsObject) response.body()).getCredentials().getSessionToken());
        credentials.setAccessKeyId(((VideoUploadCredentialsObject) response.body()).getCredentials().getAccessKeyId());
        credentials.setSecretAccessKey(((VideoUploadCredentialsObject) response.body()).getCredentials().getSecretAccessKey());
        // The quotes make Z plain text rather than a zone marker, so the zone must be set to UTC
        // on the next line. Without it the time would be read in the device's default zone and the
        // expiration would shift.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A ParseException means the expiration text does not match the pattern. The deferred is
        // then rejected with its message instead of resolving credentials with no expiry.
        try {
            credentials.setExpiration(simpleDateFormat.parse(((VideoUploadCredentialsObject) response.body()).getCredentials().getExpiration()));
            if (this.deferred.isPending()) {
                // Resolves only after every field, expiration included, has been set.
                this.deferred.resolve(credentials);
            }
        } catch (ParseException e) {
            Timber.e(e);
            if (this.deferred.isPending()) {
                this.deferred.reject(new Exception(e.getMessage()));
            }
        }
    }

    public void onFailure(Call<VideoUploadCredentialsObject> call, Throwable t) {
        Timber.e(t);
        if (this.deferred.isPending()) {
            this.deferred.reject(new Exception(t));
        }
    }
}
