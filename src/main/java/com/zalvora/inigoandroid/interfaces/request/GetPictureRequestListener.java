/*
 * Receives the outcomes of picture requests. An outcome arrives as a single Picture, as an
 * AccountAvatarUpdateModel that says whether every card is affected, or as a list of
 * AffectedObject entries used to replace pictures.
 */
package com.zalvora.inigoandroid.interfaces.request;

import com.zalvora.inigoandroid.models.AccountAvatarUpdateModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AffectedObject;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;

import java.util.List;

public interface GetPictureRequestListener {
    void setPictureData(boolean isPicture, Picture data);
    void removeProfilePictureData(Picture data);
    void updateAccountData(AccountAvatarUpdateModel data);
    void replacePictureData(List<AffectedObject> affectedObjects);
}
