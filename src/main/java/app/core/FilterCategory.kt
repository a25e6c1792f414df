package app.core

/** Blocklist categories: the sources and built-in lists of each are used while it is enabled. */
enum class FilterCategory(val id: String, val enabledByDefault: Boolean) {
    ADS("ads", true),
    MALWARE("malware", true),
    TRACKERS("trackers", true),
    SOCIAL("social", false)
}
