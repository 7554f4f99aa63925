package com.torravel.foreign.system.model

/**
 * One row of the settings list: its icon and name (resource ids; the name also picks the screen
 * the row opens), whether it starts a group and whether a divider follows it.
 */
data class SystemSettingModel(val iconRes: Int, val nameRes: Int, val isGroup: Boolean, val divider: Boolean)
