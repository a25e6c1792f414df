/*
 * Base view model that keeps the Application passed at construction in a public final field, for
 * subclasses that need an application context.
 */
package app.core;

import android.app.Application;

public abstract class AppContextViewModel extends BaseViewModel {
    public final Application application;

    public AppContextViewModel(Application application) {
        this.application = application;
    }
}
