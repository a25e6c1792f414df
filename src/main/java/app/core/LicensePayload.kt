package app.core

/**
 * The fields of a signed lease payload, "v1|plan|summary|device|issuedAt|expiresAt|leaseUntil|nonce|extra".
 * Times are epoch seconds; expiresAt 0 means no expiry, graceEndsAt is the end of the offline lease.
 */
data class LicensePayload(
    @JvmField val version: String,
    @JvmField val planName: String,
    @JvmField val summary: String,
    @JvmField val deviceId: String,
    @JvmField val issuedAt: Long,
    @JvmField val expiresAt: Long,
    @JvmField val graceEndsAt: Long,
    @JvmField val nonce: String,
    @JvmField val extra: String,
)

/** Why a stored or received lease was refused. LicenseManager reads ordinals 5 and 6. */
enum class ValidationFailure { MISSING, INVALID_SIGNATURE, MALFORMED_PAYLOAD, DEVICE_MISMATCH, NONCE_MISMATCH, EXPIRED, LEASE_EXPIRED }

/** The published license state: a granted lease. */
data class LicenseGrantedEvent(@JvmField val lease: LicensePayload)

/** The published license state: no valid lease, with the message to show, if any. */
data class LicenseDenied(@JvmField val message: String?)

/** The result of activating a key. */
sealed class LicenseResult {
    companion object {
        /** A mode's card: its title, what it does, and its switch. */
        @JvmStatic fun ToggleCard(title: String, subtitle: String, enabled: Boolean, onCheckedChange: Function1<Any?, Any?>, composer: Composer, flags: Int) =
            Cards.toggleCard(title, subtitle, enabled, onCheckedChange, composer)
    }
}

data class LicenseSuccess(@JvmField val lease: LicensePayload) : LicenseResult()

data class LicenseFailure(@JvmField val code: String, @JvmField val message: String) : LicenseResult()

/** A license server reply: the HTTP status and the body text. */
data class HttpResponse(@JvmField val code: Int, @JvmField val body: String)
