/*
 * Supplies the about section's rows, shown in this order: rate us, privacy policy, terms.
 */
package com.zalnomex.settings;

public class AboutSettingsAdapter extends SettingsAdapter {
    @Override
    public SettingsItem[] getItems() {
        return new SettingsItem[]{SettingsItem.RATE_US, SettingsItem.PRIVACY_POLICY, SettingsItem.TERMS};
    }
}
