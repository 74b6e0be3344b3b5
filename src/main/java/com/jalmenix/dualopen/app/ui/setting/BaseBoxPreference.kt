package com.jalmenix.dualopen.app.ui.setting

/**
 * The kinds of entries a PreferenceFragment builds; the set is closed, so its builder covers
 * every kind.
 */
sealed interface BaseBoxPreference
