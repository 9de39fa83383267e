/*
 * Keeps a company's catalogue language code in step between the Firebase path
 * "company-experiments/<companyId>/i18n" and local SharedPreferences. Value listeners on that path
 * copy each value into a LiveData and into preferences, storing both the code and a display name
 * looked up in LanguageSelectionModel's map, and use en_US when the value isn't a String. The
 * promise overload answers at once from the cached code when one exists, otherwise with the first
 * Firebase value. getLanguageCode reads the cache and, when it is empty, starts that lookup while
 * returning en_US. setCatalogueLanguage writes a code to the same path, where registered listeners
 * receive it.
 */
package co.lanritra.app.repository.languageselection;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.modules.settings.model.LanguageSelectionModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

public class CatalogueLanguageRepository {

  /**
   * Shared instance, created on the first getInstance call.
   */
  private static CatalogueLanguageRepository ourInstance;

  /**
   * Created on first use by either getSelectedLanguage overload, so both feed the same LiveData.
   */
  MutableLiveData<String> languageSelected;

  private SharedPreferences sharedPreferences;
  /**
   * One editor is kept for the object's lifetime; every write and remove goes through it with
   * apply, so disk writes happen asynchronously.
   */
  private SharedPreferences.Editor prefsEditor;

  private static final String KEY_CATALOGUE_LANGUAGE = "catalogue_language";
  private static final String KEY_CATALOGUE_LANGUAGE_CODE = "CATALOGUE_LANGUAGE_CODE";

  public static CatalogueLanguageRepository getInstance() {
    if (ourInstance == null) {
      ourInstance = new CatalogueLanguageRepository();
    }

    return ourInstance;
  }

  public CatalogueLanguageRepository() {
    sharedPreferences = App.context.getSharedPreferences("co.lanritra.app.data", Context.MODE_PRIVATE);
    prefsEditor = sharedPreferences.edit();
  }

  /**
   * The first call creates the LiveData and registers a listener once the self user resolves;
   * later calls return the same LiveData without adding another listener. Until the listener
   * fires, observers see no value.
   */
  public LiveData<String> getSelectedLanguage() {
    if (languageSelected == null) {
      languageSelected = new MutableLiveData<>();
    } else {
      return languageSelected;
    }

    App.getSelfUser()
        .then(user -> {
          String ref = "company-experiments/" + user.getRepresentingCompanyId() + "/i18n";
          FirebaseListeners.getInstance().addValueEventListener(ref, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
              // A missing value (null) or any non-String value falls back to en_US.
              if (dataSnapshot.getValue() instanceof String) {
                String language = (String) dataSnapshot.getValue();
                languageSelected.setValue(language);

                // The name is null for a code absent from the map; setLanguage then stores
                // "English" as the name.
                String languageName = (String) LanguageSelectionModel.getLanguageMap().get(language);
                setLanguage(languageName, language);
              } else {
                languageSelected.setValue("en_US");

                String languageName = (String) LanguageSelectionModel.getLanguageMap().get("en_US");
                setLanguage(languageName, "en_US");
              }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
              Timber.e(databaseError.toException());
            }
          });
        });

    return languageSelected;
  }

  public Promise<String, Exception, Void> getSelectedLanguage(String companyId) {
    Deferred<String, Exception, Void> deferred = new DeferredObject<>();
    Promise<String, Exception, Void> promise = deferred.promise();

    String ref = "company-experiments/" + companyId + "/i18n";
    // A cached code resolves the promise immediately, so the later Firebase value only updates the
    // LiveData and preferences. For example, with "en_US" cached and "fr_FR" on the server, the
    // promise yields en_US while preferences become fr_FR.
    String languageCode = sharedPreferences.getString(KEY_CATALOGUE_LANGUAGE_CODE, null);
    if (languageCode != null && deferred.isPending()) {
      deferred.resolve(languageCode);
    }

    FirebaseListeners.getInstance().addValueEventListener(ref, new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // Created here too, so this overload works even if the no-argument getSelectedLanguage was
        // never called.
        if (languageSelected == null) {
          languageSelected = new MutableLiveData<>();
        }

        String language;
        if (dataSnapshot.getValue() instanceof String) {
          language = (String) dataSnapshot.getValue();
          languageSelected.setValue(language);
          String languageName = (String) LanguageSelectionModel.getLanguageMap().get(language);
          setLanguage(languageName, language);
        } else {
          language = "en_US";
          languageSelected.setValue("en_US");
          String languageName = (String) LanguageSelectionModel.getLanguageMap().get("en_US");
          setLanguage(languageName, "en_US");
        }

        // The listener keeps firing on every change; this guard lets only the first value settle
        // the promise.
        if (deferred.isPending()) {
          deferred.resolve(language);
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        // When a cached code already resolved the promise, the cancellation is not reported to the
        // caller.
        if (deferred.isPending()) {
          deferred.reject(databaseError.toException());
        }
      }
    });

    return promise;
  }

  /**
   * unique key codes names unique for every language
   */
  public String getLanguageCode() {
    String languageCode = sharedPreferences.getString(KEY_CATALOGUE_LANGUAGE_CODE, null);
    if (TextUtils.isEmpty(languageCode)) {
      App.getSelfUser()
          .then(user -> {
            getSelectedLanguage(user.getRepresentingCompanyId());
          });

      // en_US is returned immediately; the lookup started above stores the real code for later
      // calls. Each call made while the cache is empty starts another lookup.
      languageCode =  "en_US";
    }

    return languageCode;
  }

  /**
   * common name not unique
   */
  public String getLanguage() {
    return sharedPreferences.getString(KEY_CATALOGUE_LANGUAGE, null);
  }

  /**
   * A null or empty name becomes "English"; the code is stored exactly as given.
   */
  final void setLanguage(String language, String languageCode) {
    if (TextUtils.isEmpty(language)) {
      language = "English";
    }

    prefsEditor.putString(KEY_CATALOGUE_LANGUAGE_CODE, languageCode).apply();
    prefsEditor.putString(KEY_CATALOGUE_LANGUAGE, language).apply();
  }

  /**
   * Resolves true once Firebase confirms the write; preferences are not changed here but by
   * listeners registered on the path.
   */
  public Promise<Boolean, Exception, Void> setCatalogueLanguage(String companyId, String languageCode) {
    Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
    final Promise<Boolean, Exception, Void> promise = deferred.promise();

    Map<String, Object> updateValues = new HashMap<>();

    String catalogueLanguageRef = "company-experiments/" + companyId + "/i18n";
    // updateChildren with a path key writes only that location, leaving other children of the root
    // reference untouched.
    updateValues.put(catalogueLanguageRef, languageCode);
    DataManager.getFirebaseRef()
        .updateChildren(updateValues)
        .addOnSuccessListener(aVoid -> {
          if (deferred.isPending()) {
            deferred.resolve(true);
          }
        }).addOnFailureListener(e -> {
          if (deferred.isPending()) {
            deferred.reject(e);
          }
        });
    return promise;
  }

  /**
   * After this, getLanguage returns null and getLanguageCode returns en_US while it fetches the
   * code again.
   */
  public void removeLanguage() {
    prefsEditor.remove(KEY_CATALOGUE_LANGUAGE_CODE).apply();
    prefsEditor.remove(KEY_CATALOGUE_LANGUAGE).apply();
  }

}
