/*
 * Callbacks that push a changed display name with a default flag, or a new avatar Picture, to an
 * implementer.
 */
package com.zalvora.inigoandroid.interfaces;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;

public interface UpdateController {
    void updateName(String name, boolean isDefault);
    void updateAvatar(Picture avatar);
}
