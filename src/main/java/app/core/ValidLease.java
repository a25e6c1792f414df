/*
 * Value wrapper that places a LicensePayload under UiComponents. Its equality, hash and text form
 * all come from the wrapped lease.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ValidLease extends UiComponents {
    public final LicensePayload lease;

    public ValidLease(LicensePayload licensePayload) {
        this.lease = licensePayload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValidLease)) {
            return false;
        }
        return Intrinsics.areEqual(this.lease, ((ValidLease) obj).lease);
    }

    @Override
    public final int hashCode() {
        // Delegates to the lease, matching equals, which compares nothing else.
        return this.lease.hashCode();
    }

    @Override
    public final String toString() {
        return "Valid(lease=" + this.lease + ')';
    }
}
