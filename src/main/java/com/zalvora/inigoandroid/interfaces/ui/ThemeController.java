/*
 * Single callback that asks an implementer to switch its theme.
 */
package com.zalvora.inigoandroid.interfaces.ui;

public interface ThemeController {
    void changeTheme();
}
