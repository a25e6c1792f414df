/*
 * Update state that says a release is ready to install from a given APK file, with value equality
 * over both fields.
 */
package app.core;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ReadyToInstall extends UpdateState {
    public final UpdateInfo release;
    public final File apkFile;

    public ReadyToInstall(UpdateInfo release, File apkFile) {
        super();
        this.release = release;
        this.apkFile = apkFile;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadyToInstall)) {
            return false;
        }
        ReadyToInstall that = (ReadyToInstall) other;
        if (!Intrinsics.areEqual(this.release, that.release)) {
            return false;
        }
        return Intrinsics.areEqual(this.apkFile, that.apkFile);
    }

    @Override
    public final int hashCode() {
        // Combines release × 31 with apkFile's hash, so hashCode needs both fields non-null.
        // equals compares through Intrinsics.areEqual, which accepts nulls.
        return this.apkFile.hashCode() + this.release.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "ReadyToInstall(release=" + this.release + ", apkFile=" + this.apkFile + ")";
    }
}
