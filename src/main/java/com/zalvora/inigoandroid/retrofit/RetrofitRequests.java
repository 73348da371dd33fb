/*
 * Declares the backend's HTTP API as a Retrofit service interface, with one method per endpoint.
 * Each method maps a path, relative to the base URL the Retrofit instance is built with, to a Call
 * whose body is decoded into the named model type. Retrofit generates the implementation, and a
 * returned Call sends nothing until execute or enqueue is invoked on it. Nearly every method takes
 * the same leading headers, Content-Type, token, platform and buildNumber, so callers supply the
 * session token and client identity on each request. The test-error, login, PIN activation and
 * element-type calls take no token.
 */
package com.zalvora.inigoandroid.retrofit;

import com.zalvora.inigoandroid.retrofit.share.modelRequest.AddCommentRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.AddImageRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.NextShareCodeRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.UpdateShareRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.BaseUpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.elem.UpdateElementRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.login.LoginRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AccountTeamStats;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AffectedObject;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.CardStats;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.DeviceDto;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.NextShareCodeIs;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.PaidCheckOutModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Token;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.BaseAccountUpdateFields;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitRequests {

//    Account ---------------------------------------------------------------------------------------------------------------------------
    @GET("server-error") Call<Object> getError(@Header("platform") String platform,
                                                 @Header("buildNumber") Integer buildNumber);

    /**
     * Fetches the whole account as AccountDetails. Retrofit parses the Content-Type argument as a
     * media type, and a malformed value fails request building with IllegalArgumentException. On a
     * body-less GET like this one it is simply sent as a header.
     */
    @GET("account") Call<AccountDetails> getAllAccountData(@Header("Content-Type") String content_type,
                                                          @Header("token") String token,
                                                          @Header("platform") String platform,
                                                          @Header("buildNumber") Integer buildNumber);

    @POST("account/pictures/add") Call<Picture> addDefaultAvatar(@Header("Content-Type") String content_type,
                                                           @Header("token") String token,
                                                           @Header("platform") String platform,
                                                           @Header("buildNumber") Integer buildNumber,
                                                           @Body AddImageRequest addImageRequest);

    /**
     * Posts only the update fields (BaseAccountUpdateFields) but gets back a full AccountDetails,
     * the same model getAllAccountData returns.
     */
    @POST("account/update") Call<AccountDetails> getUpdateAccount(@Header("Content-Type") String content_type,
                                                              @Header("token") String token,
                                                              @Header("platform") String platform,
                                                              @Header("buildNumber") Integer buildNumber,
                                                              @Body BaseAccountUpdateFields accountRequestUpdate);

    /**
     * The body is a bare Integer. response.body() can be null, for example on a 204 or a non-2xx
     * status, so check it before unboxing to int.
     */
    @GET("account/ocr-balance") Call<Integer> getOcrBalance(@Header("Content-Type") String content_type,
                                       @Header("token") String token,
                                       @Header("platform") String platform,
                                       @Header("buildNumber") Integer buildNumber);

    /**
     * The paid argument becomes the last path segment and is percent-encoded as one segment. A
     * value containing a slash is therefore sent as %2F rather than adding another path level.
     */
    @GET("account/checkout/{paid}") Call<PaidCheckOutModel> getPaid(@Header("Content-Type") String content_type,
                                                                    @Header("token") String token,
                                                                    @Header("platform") String platform,
                                                                    @Header("buildNumber") Integer buildNumber,
                                                                    @Path("paid") String paid);

    /**
     * Pages the exchange timeline through three String path segments. For example, pageNumber "0",
     * sizeElements "20" and mode m give contact-exchange/timeline/0/20/m. Nothing here checks that
     * the first two are numbers or in range, so callers convert and validate them before calling.
     */
    @GET("contact-exchange/timeline/{pageNumber}/{sizeElements}/{mode}") Call<List<HistoryExchange>> getHistoryTimeLine(
            @Header("Content-Type") String content_type,
            @Header("token") String token,
            @Header("platform") String platform,
            @Header("buildNumber") Integer buildNumber,
            @Path("pageNumber") String pageNumber,
            @Path("sizeElements") String sizeElements,
            @Path("mode") String mode);

    /**
     * The email address travels as a path segment, not in a body, and is percent-encoded by
     * Retrofit. The Boolean is whatever the server's body holds on success; a failed call leaves
     * body() null rather than false.
     */
    @GET("contact-exchange/timeline/send-report/{email}") Call<Boolean> getSendTimeLineReport(
            @Header("Content-Type") String content_type,
            @Header("token") String token,
            @Header("platform") String platform,
            @Header("buildNumber") Integer buildNumber,
            @Path("email") String email);


// Login & Authentication ----------------------------------------------------------------------------------------------------------------------

    @POST("login") Call<Token> getLoginData(@Header("Content-Type") String content_type,
                                                  @Header("platform") String platform,
                                                  @Header("buildNumber") Integer buildNumber,
                                                  @Body LoginRequest userAccount);

    /**
     * Like the login call above, this sends neither a token nor any other session header; both
     * calls return a Token model instead. The pin fills device/activate/{pin}, and the same
     * LoginRequest body is posted alongside it.
     */
    @POST("device/activate/{pin}") Call<Token> getLoginDataByPin(@Header("Content-Type") String content_type,
                                            @Header("platform") String platform,
                                            @Header("buildNumber") Integer buildNumber,
                                                 @Path("pin") String pin,
                                            @Body LoginRequest userAccount);



    // Contact-Share / CreateContact ------------------------------------------------------------------------------------------------------------------ Contact-Share / CreateContact


    @POST("CreateContactExchangeV4") Call<NextShareCodeIs> getNextShareCode(@Header("Content-Type") String content_type,
                                                                     @Header("token") String token,
                                                                     @Header("platform") String platform,
                                                                     @Header("buildNumber") Integer buildNumber,
                                                                        @Body NextShareCodeRequest nextShareCodeRequest);

    /**
     * Updates an exchange from an UpdateShareRequest but returns a Contact, so request and
     * response models differ. It pairs with the unprefixed CreateContactExchangeV4 call above,
     * which takes a NextShareCodeRequest and returns a NextShareCodeIs; both paths resolve
     * relative to the base URL.
     */
    @POST("UpdateContactExchangeV4") Call<Contact> updateContactExchange(@Header("Content-Type") String content_type,
                                                             @Header("token") String token,
                                                             @Header("platform") String platform,
                                                             @Header("buildNumber") Integer buildNumber,
                                                             @Body UpdateShareRequest updateShareRequest);



    // Cards --------------------------------------------------------------------------------------------------------------------------------------- Cards

    @GET("card/{publicprofileID}") Call<PublicProfile> getCard(@Header("Content-Type") String contentType,
                                                        @Header("token") String token,
                                                        @Header("platform") String platform,
                                                        @Header("buildNumber") Integer buildNumber,
                                                        @Path("publicprofileID") String publicprofileID);

    @GET("card/{publicprofileID}/stats/{daysInPeriod}") Call<CardStats> getCardStats(@Header("Content-Type") String contentType,
                                                               @Header("token") String token,
                                                               @Header("platform") String platform,
                                                               @Header("buildNumber") Integer buildNumber,
                                                               @Path("publicprofileID") String publicprofileID,
                                                               @Path("daysInPeriod") String daysInPeriod);

    /**
     * Posts a whole PublicProfile, the same model getCard returns, as the body. The card id is
     * also given in the path, and the call returns a PublicProfile.
     */
    @POST("card/{publicProfileId}/update") Call<PublicProfile> getUpdateCard(@Header("Content-Type") String contentType,
                                                                @Header("token") String token,
                                                                @Header("platform") String platform,
                                                                @Header("buildNumber") Integer buildNumber,
                                                                @Path("publicProfileId") String publicProfileId,
                                                                @Body PublicProfile cardUpdate);

    /**
     * Uses the plural cards/add, unlike the singular card/{id} paths around it, and sends no id
     * segment; the new card travels entirely in the body.
     */
    @POST("cards/add") Call<PublicProfile> addCard(@Header("Content-Type") String contentType,
                                                                     @Header("token") String token,
                                                                     @Header("platform") String platform,
                                                                     @Header("buildNumber") Integer buildNumber,
                                                                     @Body PublicProfile newCard);

    /**
     * Removal is a POST with no body rather than a DELETE. On a non-2xx status, body() is null and
     * errorBody() holds the server reply, so a failed call does not come back as false.
     */
    @POST("card/{publicProfileId}/remove") Call<Boolean> removeCard(@Header("Content-Type") String contentType,
                                                     @Header("token") String token,
                                                     @Header("platform") String platform,
                                                     @Header("buildNumber") Integer buildNumber,
                                                     @Path("publicProfileId") String publicProfileId);


    // Card Elements--------------------------------------------------------------------------------------------------------------------------------------- Card Elements

    @POST("card/{publicProfileId}/elements/add") Call<Element> addElement(@Header("Content-Type") String content_type,
                                                            @Header("token") String token,
                                                            @Header("platform") String platform,
                                                            @Header("buildNumber") Integer buildNumber,
                                                            @Path("publicProfileId") String publicProfileId,
                                                            @Body UpdateElementRequest newElement);

    /**
     * Sends only the platform and buildNumber headers, with no token or Content-Type, and returns
     * the full list of Phantom types in one response.
     */
    @GET("element/types") Call<List<Phantom>> getPhantomTypes(@Header("platform") String platform,
                                                        @Header("buildNumber") Integer buildNumber);


    /**
     * Sends the whole List<Element> as the request body, serialized in iteration order. Passing
     * [b, a, c] therefore arrives as a JSON array in that same order.
     */
    @POST("card/{publicProfileId}/elements/update-order") Call<Boolean> changeElementOrders(@Header("Content-Type") String content_type,
                                                                   @Header("token") String token,
                                                                   @Header("platform") String platform,
                                                                   @Header("buildNumber") Integer buildNumber,
                                                                   @Path("publicProfileId") String publicProfileId,
                                                                                 @Body List<Element> elementOrders);

    /**
     * Uses the same UpdateElementRequest body type as addElement above, and both return the
     * resulting Element. Only the publicProfileId path segment names the card.
     */
    @POST("card/{publicProfileId}/elements/update") Call<Element> editCardElement(@Header("Content-Type") String content_type,
                                                                @Header("token") String token,
                                                                @Header("platform") String platform,
                                                                @Header("buildNumber") Integer buildNumber,
                                                                @Path("publicProfileId") String publicProfileId,
                                                                @Body UpdateElementRequest updatedElement);

    @POST("card/{publicProfileId}/elements/remove") Call<Boolean> removeCardElement(@Header("Content-Type") String content_type,
                                                                @Header("token") String token,
                                                                @Header("platform") String platform,
                                                                @Header("buildNumber") Integer buildNumber,
                                                                @Path("publicProfileId") String publicProfileId,
                                                                @Body BaseUpdateElementRequest deletedElement);


    // Contacts--------------------------------------------------------------------------------------------------------------------------------------- Contacts

    @GET("contact/{contactId}") Call<Contact> getContact(@Header("Content-Type") String contentType,
                                                         @Header("token") String token,
                                                         @Header("platform") String platform,
                                                         @Header("buildNumber") Integer buildNumber,
                                                         @Path("contactId") String contactId);

    /**
     * Returns one HistoryExchange, the same model the timeline returns as a list. It shares the
     * contact/{contactId} prefix with getContact above.
     */
    @GET("contact/{contactId}/engagement") Call<HistoryExchange> getContactEngagementStats(@Header("Content-Type") String contentType,
                                                                    @Header("token") String token,
                                                                    @Header("platform") String platform,
                                                                    @Header("buildNumber") Integer buildNumber,
                                                                                          @Path("contactId") String contactId);

    /**
     * Posts a full Contact as the body and returns a Contact; the target is named by the contactId
     * path segment.
     */
    @POST("contact/{contactId}/update") Call<Contact> getUpdateContact(@Header("Content-Type") String contentType,
                                                                 @Header("token") String token,
                                                                 @Header("platform") String platform,
                                                                 @Header("buildNumber") Integer buildNumber,
                                                                       @Path("contactId") String contactId,
                                                                 @Body Contact updateContact);

    /**
     * Uses the plural contacts/add with no id segment, mirroring cards/add; the whole new Contact
     * is the body.
     */
    @POST("contacts/add") Call<Contact> addContact(@Header("Content-Type") String contentType,
                                                         @Header("token") String token,
                                                         @Header("platform") String platform,
                                                         @Header("buildNumber") Integer buildNumber,
                                                         @Body Contact newContact);

    @POST("contact/{contactId}/remove") Call<Boolean> removeContact(@Header("Content-Type") String contentType,
                                                                    @Header("token") String token,
                                                                    @Header("platform") String platform,
                                                                    @Header("buildNumber") Integer buildNumber,
                                                                    @Path("contactId") String cardImageID);

    /**
     * Unlike removeContact, this uses HTTP DELETE on contact-exchange/{id} with no body. Here
     * cardImageID fills {contactExchangeId}.
     */
    @DELETE("contact-exchange/{contactExchangeId}") Call<Boolean> removeContactExchange(@Header("Content-Type") String contentType,
                                                                    @Header("token") String token,
                                                                    @Header("platform") String platform,
                                                                    @Header("buildNumber") Integer buildNumber,
                                                                    @Path("contactExchangeId") String cardImageID);

//    InigoUser --------------------------------------------------------------------------------------------------------------------------------------- InigoUser

    @POST("account/display-name/update/{first}/{last}/{updateCards}") Call<String> changeAccountName(@Header("Content-Type") String content_type,
                                                                  @Header("token") String token,
                                                                  @Header("platform") String platform,
                                                                  @Header("buildNumber") Integer buildNumber,
                                                                  @Path("first") String first,
                                                                  @Path("last") String last,
                                                                  @Path("updateCards") boolean updateCards);

    /**
     * A boolean path value is sent through toString, so isUpdateCards true gives
     * account/picture/update/true. changeAccountName above builds its URL the same way, with its
     * names percent-encoded: first "Ana Maria" becomes Ana%20Maria, and an empty first name leaves
     * a double slash in the path.
     */
    @POST("account/picture/update/{isUpdateCards}") Call<Picture> updateDefaultAvatar(@Header("Content-Type") String content_type,
                                                           @Header("token") String token,
                                                           @Header("platform") String platform,
                                                           @Header("buildNumber") Integer buildNumber,
                                                           @Path("isUpdateCards") boolean isUpdateCards,
                                                           @Body AddImageRequest addImageRequest);


    /**
     * Deletes by picture id with no body and returns a List<AffectedObject> rather than a Boolean.
     * An empty list is a successful body, distinct from the null body of a failed call.
     */
    @DELETE("picture/{pictureId}") Call<List<AffectedObject>> deleteAvatar(@Header("Content-Type") String content_type,
                                                                             @Header("token") String token,
                                                                             @Header("platform") String platform,
                                                                             @Header("buildNumber") Integer buildNumber,
                                                                             @Path("pictureId") String pictureId);

    /**
     * Same shape as deleteAvatar, but under background/{pictureId}. Both take the id as a String.
     */
    @DELETE("background/{pictureId}") Call<List<AffectedObject>> deleteBackground(@Header("Content-Type") String content_type,
                                                                           @Header("token") String token,
                                                                           @Header("platform") String platform,
                                                                           @Header("buildNumber") Integer buildNumber,
                                                                           @Path("pictureId") String pictureId);


//    Pictures --------------------------------------------------------------------------------------------------------------------------------------- Pictures




    @POST("contact/{contactId}/picture/add") Call<Picture> addContactAvatar(@Header("Content-Type") String content_type,
                                                               @Header("token") String token,
                                                               @Header("platform") String platform,
                                                               @Header("buildNumber") Integer buildNumber,
                                                               @Path("contactId") String contactId,
                                                               @Body AddImageRequest addImageRequest);

    /**
     * Each image upload posts an AddImageRequest and returns the stored Picture. The path combines
     * the owner, contact/{contactId} or card/{publicprofileID}, with the image kind: picture,
     * background or logo. addContactAvatar above is the contact picture variant, and this one is
     * the card picture variant.
     */
    @POST("card/{publicprofileID}/picture/add") Call<Picture> addCardAvatar(@Header("Content-Type") String content_type,
                                                            @Header("token") String token,
                                                            @Header("platform") String platform,
                                                            @Header("buildNumber") Integer buildNumber,
                                                            @Path("publicprofileID") String publicProfileID,
                                                            @Body AddImageRequest addImageRequest);
    /**
     * Contact background variant: same body and result as the card uploads, but keyed by contact
     * id in the path.
     */
    @POST("contact/{contactId}/background/add") Call<Picture> addContactBackground(@Header("Content-Type") String content_type,
                                                                 @Header("token") String token,
                                                                 @Header("platform") String platform,
                                                                 @Header("buildNumber") Integer buildNumber,
                                                                 @Path("contactId") String contactId,
                                                                 @Body AddImageRequest addImageRequest);

    @POST("card/{publicprofileID}/background/add") Call<Picture> addCardBackground(@Header("Content-Type") String content_type,
                                                                @Header("token") String token,
                                                                @Header("platform") String platform,
                                                                @Header("buildNumber") Integer buildNumber,
                                                                @Path("publicprofileID") String publicProfileID,
                                                                @Body AddImageRequest addImageRequest);

    /**
     * Card logo variant; only cards have a logo path here. The push-identifier call below posts a
     * DeviceDto and returns Call<Object>, so no specific model type is named for its response.
     */
    @POST("card/{publicprofileID}/logo/add") Call<Picture> addCardLogo(@Header("Content-Type") String content_type,
                                                    @Header("token") String token,
                                                    @Header("platform") String platform,
                                                    @Header("buildNumber") Integer buildNumber,
                                                    @Path("publicprofileID") String publicProfileID,
                                                    @Body AddImageRequest addImageRequest);


//    FCM -------------------------------------------------------------------------------------------------------------------------------------- FCM

    @POST("device/push-notifications-identifier/update") Call<Object> getInitFcm(@Header("Content-Type") String content_type,
                                              @Header("token") String token,
                                              @Header("platform") String platform,
                                              @Header("buildNumber") Integer buildNumber,
                                              @Body DeviceDto dDto);


//    Comments---------------------------------------------------------------------------------------------------------------------------------------- Comments

    @POST("contact/{contactId}/comments/add") Call<Comment> addContactComment(@Header("Content-Type") String content_type,
                                                                @Header("token") String token,
                                                                @Header("platform") String platform,
                                                                @Header("buildNumber") Integer buildNumber,
                                                                @Path("contactId") String contactId,
                                                                @Body AddCommentRequest comment);

    /**
     * Comments are added by a POST under contact/{contactId} carrying an AddCommentRequest, but
     * removed by DELETE on the comment's own id, so removal takes no contact id. The last call,
     * getAccountTeamStats, takes only the four standard headers and returns a list of
     * AccountTeamStats.
     */
    @DELETE("comment/{commentId}") Call<Boolean> removeContactComment(@Header("Content-Type") String content_type,
                                                                       @Header("token") String token,
                                                                       @Header("platform") String platform,
                                                                       @Header("buildNumber") Integer buildNumber,
                                                                       @Path("commentId") String commentId);




//    Team Stats  ----------------------------------------------------------------------------------------------------------


    @GET("account/team-stats") Call<List<AccountTeamStats>> getAccountTeamStats(@Header("Content-Type") String contentType,
                                                                         @Header("token") String token,
                                                                         @Header("platform") String platform,
                                                                         @Header("buildNumber") Integer buildNumber);
}
