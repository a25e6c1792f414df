package app.core;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** kotlinx.coroutines' IO dispatcher under the name the services use. */
public final class Dispatch {
    public static final CoroutineDispatcher IO = Dispatchers.getIO();

    private Dispatch() {
    }
}
