/*
 * Converts platform insets to WindowInsetsCompat, runs them through the callback, which must be a
 * DefaultInsetsCallback, and returns the result as platform insets. Below API 30 it first applies
 * the insets to the held view and, for an unchanged snapshot, returns early; otherwise it records
 * the snapshot and requests insets again afterward.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsApplier implements android.view.View.OnApplyWindowInsetsListener {
	public WindowInsetsCompat lastInsets;
	public final InsetsCallback callback;
	public final View view;
	
	public WindowInsetsApplier(View v, InsetsCallback cb) {
		view = v;
		callback = cb;
		lastInsets = null;
	}
	
	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		final var snapshot = WindowInsetsCompat.of(v, insets);
		int sdk = Build.VERSION.SDK_INT;
		if(sdk < 30) {
			InsetsHelper.applyInsets(insets, view);
			// A repeat of the stored snapshot skips updating lastInsets and the insets request.
			if(snapshot.equals(lastInsets)) {
				return ((DefaultInsetsCallback) callback).apply(v, snapshot).toWindowInsets();
			}
		}
		lastInsets = snapshot;
		var res = ((DefaultInsetsCallback) callback).apply(v, snapshot);
		if(sdk >= 30) return res.toWindowInsets();
		else {
			// The value is read but not used.
			int constant = InsetsConstants.version;
			ViewInsetsSupport.requestInsets(v);
			return res.toWindowInsets();
		}
	}
}
