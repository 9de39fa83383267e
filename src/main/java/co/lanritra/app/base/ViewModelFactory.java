/*
 * Builds view models by reflection for ViewModelProvider. The first public one-parameter
 * constructor that can take an Application is given the app's Application. Failing that, the
 * public no-argument constructor is used.
 */
package co.lanritra.app.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import co.lanritra.app.App;

import java.lang.reflect.Constructor;

/**
 * Creates the app's view models: with the Application when the view model takes it, otherwise
 * with no arguments.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            for (Constructor<?> constructor : modelClass.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                // isAssignableFrom also accepts any supertype of Application, so a constructor
                // taking Context or Object matches too. getConstructors lists only public
                // constructors.
                if (parameters.length == 1 && parameters[0].isAssignableFrom(Application.class)) {
                    return modelClass.cast(constructor.newInstance(App.application));
                }
            }
            return modelClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing constructor, or a constructor that throws, surfaces as an unchecked
            // RuntimeException that keeps the cause.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
