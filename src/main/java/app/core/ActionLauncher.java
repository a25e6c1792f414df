/*
 * Runs one of eleven branches, chosen by the integer mode given at construction, each time invoke
 * is called. The branches open a chat link with a prefilled message, regenerate tokens, open the
 * dialer, or open a system or app settings screen. Modes 0 through 9 each have their own case, and
 * any other value, including negatives, falls to the app-details screen. Most activity launches
 * are inside a try/catch, so a throwable from startActivity stays in that branch. Every branch
 * returns Unit.
 */
package app.core;

import kotlin.Unit;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import kotlin.ResultKt;

public final class ActionLauncher extends FunctionBase implements Action {
  /**
   * Read only by the switch in invoke. Values outside 0–9 behave like the default branch.
   */
  public final int dispatchMode;
  public final Context ctx;

  public ActionLauncher(Context ctx, int dispatchMode) {
    // Passes 0 to the base, matching the no-argument invoke that this class implements.
    super(0);
    this.dispatchMode = dispatchMode;
    this.ctx = ctx;
  }

  @Override
  public final Object invoke() {
    switch (dispatchMode) {
      case 0: {
        Context ctx = this.ctx;
        try {
          // Mode 0 opens a chat link whose message asking for a license key is percent-encoded in
          // the URI query.
          Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/94700000000?text=Hi!%20I%20need%20an%20AD%20VANISH%20license%20key."));
          ctx.startActivity(i);
        } catch (Throwable th) {
          ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
      }
      case 1: {
        // Mode 1 hands the stored context to RandomTokens.regenerate and does nothing else here.
        RandomTokens.regenerate(this.ctx);
        return Unit.INSTANCE;
      }
      case 2: {
        Context ctx = this.ctx;
        try {
          // Mode 2 uses the DIAL action, which fills in the number in the dialer but does not
          // place the call.
          ctx.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:0700000000")));
        } catch (Throwable th) {
          ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
      }
      case 3: {
        Context ctx = this.ctx;
        try {
          ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/94700000000")));
        } catch (Throwable th) {
          ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
      }
      case 4: {
        Context ctx = this.ctx;
        // The battery-optimization request action exists only from API 23, so on older devices
        // mode 4 returns without doing anything.
        if (Build.VERSION.SDK_INT >= 23) {
          Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
          // The package: URI carries this app's own package name, so the request is about this
          // app.
          intent.setData(Uri.parse("package:" + ctx.getPackageName()));
          try {
            ctx.startActivity(intent);
          } catch (Throwable th) {
            ResultKt.createFailure(th);
          }
        }
        return Unit.INSTANCE;
      }
      case 5: {
        Context ctx = this.ctx;
        try {
          // Mode 5 works like mode 0 but prefills a license-renewal message.
          ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/94700000000?text=Hi!%20My%20AD%20VANISH%20license%20is%20expiring%20soon.%20I%20would%20like%20to%20renew%20it.")));
        } catch (Throwable th) {
          ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
      }
      case 6: {
        Unit done = Unit.INSTANCE;
        // Mode 6 tries the wireless settings screen first.
        Intent wirelessIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        Context ctx = this.ctx;
        Object outcome;
        try {
          ctx.startActivity(wirelessIntent);
          outcome = done;
        } catch (Throwable th) {
          // outcome is Unit on success or a failure value when startActivity throws, so
          // exceptionOrNull below can tell the two apart.
          outcome = ResultKt.createFailure(th);
        }
        // Fall back to the main settings screen when the wireless screen could not be opened
        if (ResultUtils.exceptionOrNull(outcome) != null) {
          try {
            ctx.startActivity(new Intent("android.settings.SETTINGS"));
          } catch (Throwable th) {
            ResultKt.createFailure(th);
          }
        }
        return done;
      }
      case 7:
        this.ctx.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        return Unit.INSTANCE;
      case 8: {
        Context ctx = this.ctx;
        // The unknown-app-sources screen for a single package exists only from API 26. NEW_TASK
        // lets it start even when ctx is not an Activity.
        if (Build.VERSION.SDK_INT >= 26) {
          Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + ctx.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            ctx.startActivity(intent);
          } catch (Throwable th) {
            ResultKt.createFailure(th);
          }
        }
        return Unit.INSTANCE;
      }
      case 9: {
        SettingsScreens.openPermissionSettings(this.ctx);
        return Unit.INSTANCE;
      }
      default: {
        // Reached for mode 10 and for any value that no case matches.
        SettingsScreens.openAppDetails(this.ctx);
        return Unit.INSTANCE;
      }
    }
  }
}
