package app.settings.sync

/**
 * Holds one sync row's display name and a mutable open flag.
 */
data class SyncData(val name: String, var open: Boolean)
