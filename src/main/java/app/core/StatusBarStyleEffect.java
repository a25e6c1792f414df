/*
 * When invoked, gets the window of the stored context if that context is an Activity and sets two
 * bar-appearance flags on it. It does this through a controller chosen by API level. Any other
 * context leaves the window untouched.
 */
package app.core;

import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

public final class StatusBarStyleEffect extends FunctionBase implements Action {
  public final Context context;
  public final boolean lightStatusBars;
  public final boolean lightNavBars;
	public StatusBarStyleEffect(Context context, View view, boolean lightStatusBars, boolean lightNavBars) {
		super(0);
		this.context = context;
    this.lightStatusBars = lightStatusBars;
    this.lightNavBars = lightNavBars;
	}

	@Override
	public final Object invoke() {
    Context context = this.context;
    // A non-Activity context, such as an application context, yields a null window, so the block
    // below is skipped.
    Activity activity = context instanceof Activity ? (Activity) context : null;
    Window window = activity == null ? null : activity.getWindow();
    if (window != null) {
      // Picks the most specific controller for the device: API 30 and up, 26–29, 23–25, or the
      // base one below 23.
      AppUi controller = Build.VERSION.SDK_INT >= 30 ? new WindowUiApi30(window) : Build.VERSION.SDK_INT >= 26 ? new WindowUiApi26(window) : Build.VERSION.SDK_INT >= 23 ? new WindowUiApi23(window) : new WindowUiBase(window);
      // dark is true only when both light flags are false. For example, lightStatusBars true and
      // lightNavBars false give dark false, and that value is passed to both flags.
      boolean dark = !(lightStatusBars || lightNavBars);
      controller.onPrimaryFlag(dark);
      controller.onSecondaryFlag(dark);
    }
    return Unit.INSTANCE;
	}
}
