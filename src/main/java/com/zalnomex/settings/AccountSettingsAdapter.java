/*
 * Supplies the account section's rows, shown in this order: edit profile, then log out.
 */
package com.zalnomex.settings;

public class AccountSettingsAdapter extends SettingsAdapter {
    @Override
    public SettingsAdapter.SettingsItem[] getItems() {
        return new SettingsItem[]{SettingsItem.EDIT_PROFILE, SettingsItem.LOG_OUT};
    }
}
