/*
 * Dashboard windows that OnlineApi.ShowOpenFeintDashboard can be asked to open.
 */
package com.arellomobile.online;

public enum OpenFeintWindowId {
    OpenFeintWindowIDChooseInteface,
    OpenFeintWindowIDHighscores,
    OpenFeintWindowIDAchievments
}
