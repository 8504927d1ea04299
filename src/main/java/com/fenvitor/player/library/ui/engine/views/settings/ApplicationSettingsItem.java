/*
 * Marks settings items that ApplicationSettingsView's click and long-click subscriptions listen
 * for, and adds nothing to SettingsItem.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

public class ApplicationSettingsItem extends SettingsItem {
  public ApplicationSettingsItem(Type itemType, String primaryText) {
    super(itemType, primaryText);
  }
}
