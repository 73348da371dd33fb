/*
 * Mutable holder pairing a new avatar Picture with a flag saying whether every card should receive
 * it. It is the payload of GetPictureRequestListener.updateAccountData.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;

public class AccountAvatarUpdateModel {
    /**
     * The flag is read through isUpdateAllCards and, like the avatar, can be changed after
     * construction through its setter.
     */
    private boolean mUpdateAllCards;
    private Picture mAvatar;

    public AccountAvatarUpdateModel(boolean updateAllCards, Picture avatar) {
        this.mUpdateAllCards = updateAllCards;
        this.mAvatar = avatar;
    }


    public boolean isUpdateAllCards() {
        return mUpdateAllCards;
    }

    public void setUpdateAllCards(boolean updateAllCards) {
        mUpdateAllCards = updateAllCards;
    }

    public Picture getAvatar() {
        return mAvatar;
    }

    public void setAvatar(Picture avatar) {
        mAvatar = avatar;
    }
}
