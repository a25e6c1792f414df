/*
 * Static wrappers that pass their arguments unchanged to Context.getSystemService and to
 * AppOpsManager, and return the platform result as is.
 */
package app.core;

import android.app.AppOpsManager;
import android.content.Context;

public abstract class AppOpsHelper {

  public static <T> T getSystemService(Context ctx, Class<T> serviceClass) {
    return ctx.getSystemService(serviceClass);
  }

  /**
   * noteProxyOp throws SecurityException when the operation is denied. The NoThrow variant below
   * returns the mode instead.
   */
  public static int noteOp(AppOpsManager manager, String op, String packageName) {
    return manager.noteProxyOp(op, packageName);
  }

  public static int noteOpNoThrow(AppOpsManager manager, String op, String packageName) {
    return manager.noteProxyOpNoThrow(op, packageName);
  }

  public static String permissionToOp(String permission) {
    return AppOpsManager.permissionToOp(permission);
  }
}
