/*
 * Callback from SettingsAdapter for user changes to switch rows.
 */
package com.quameto.smartgeyser.settings;

/**
 * Told when the switch of a settings row changes; title is that row's title.
 */
public interface SettingsListener {
    void onSettingChanged(Boolean checked, String title);
}
