package app.core;

import kotlinx.coroutines.CoroutineScope;

/** A coroutine scope of the app's services and screens. */
public interface Callbacks extends CoroutineScope {
}
