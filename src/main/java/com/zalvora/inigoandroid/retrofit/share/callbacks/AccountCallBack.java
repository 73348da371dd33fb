/*
 * Handles the result of an account-details request. On success it first marks the requested
 * default public profile, then moves to a background thread. There it saves the whole account to
 * settings and flattens the nested response into one list per row type: the account's profiles
 * with their pictures, elements, footers, labels and locks; contacts with their profiles, labels
 * and comments; and account-level pictures. Each list is then bulk-inserted, and afterwards the UI
 * is told to refresh and the database version is recorded. A failed HTTP response reports the
 * error and clears the stored token, and a transport failure hides the progress bar.
 */
package com.zalvora.inigoandroid.retrofit.share.callbacks;

import android.content.Context;
import android.text.TextUtils;

import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Feature;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Footer;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Locks;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

public class AccountCallBack extends ErrorCallBack<AccountDetails> {

    private static final String TAG = "AccountCallBack";

    /**
     * The background thread reads this only after every list is built, so if it has been cleared
     * by then, no rows are inserted and the UI is not notified, although the account has already
     * been saved to settings.
     */
    private final SoftReference<Context> mContext;
    private final SoftReference<String> mActionError;
    /**
     * A soft reference may read back as null; TextUtils.isEmpty treats that the same as an empty
     * id and skips the default-profile step.
     */
    private final SoftReference<String> mDefaultPublicProfileId;

    /**
     * All four arguments are held only through soft references or the base class, so any of them
     * may read back as null when the response arrives.
     */
    public AccountCallBack(DialogFragmentListener dialogFragmentListener, Context context, String defaultPublicProfileId, String actionError) {
        super(dialogFragmentListener, context, false);
        this.mContext = new SoftReference<>(context);
        this.mActionError = new SoftReference<>(actionError);
        this.mDefaultPublicProfileId = new SoftReference<>(defaultPublicProfileId);
    }

    @Override
    public void onResponse(Call<AccountDetails> call, final Response<AccountDetails> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
            final AccountDetails body = response.body();
            if (body != null) {
                String defaultPublicProfileId = mDefaultPublicProfileId.get();
                // The array check comes before Arrays.asList because passing a null array there
                // throws NullPointerException.
                if (!TextUtils.isEmpty(defaultPublicProfileId) && body.getPublicProfiles() != null) {
                    PublicProfile defaultPublicProfile = PublicProfile.getPublicProfile(Arrays.asList(body.getPublicProfiles()), defaultPublicProfileId);
                    // A null result means no profile in the response has the requested id, so the
                    // body is left without a default profile.
                    if (defaultPublicProfile != null) {
                        try {
                            // The creation timestamp is parsed with the fixed pattern and its
                            // epoch milliseconds become the sort value. If parsing fails, the
                            // stack trace is printed, the time order keeps its previous value, and
                            // the profile is still made the default.
                            defaultPublicProfile.setTimeOrder(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", defaultPublicProfile.getCreatedOn()).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // This is the same accessory value 2 that createFullPublicProfiles
                        // receives below for the account's own profiles.
                        defaultPublicProfile.setAccessory(2);
                        // This is set before the thread starts, so saveBaseAccount stores the
                        // account with its default profile in place.
                        body.setDefaultPublicProfile(defaultPublicProfile);
                    }
                }

                // The worker thread is the only code that touches the final body after this point,
                // so it can read it without locking.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Settings are written first and do not depend on the context, so the
                        // account is saved even when the inserts below are skipped.
                        InigoSettings.getInstance().saveBaseAccount(body);
                        // These lists collect rows from both the account's own profiles and its
                        // contacts' profiles, and each list is inserted once at the end.
                        ArrayList<Element> elements = new ArrayList<>();
                        ArrayList<PublicProfile> publicProfiles = new ArrayList<>();
                        ArrayList<Picture> pictures = new ArrayList<>();
                        ArrayList<Footer> footers = new ArrayList<>();
                        ArrayList<Label> labels = new ArrayList<>();
                        ArrayList<Contact> contacts = new ArrayList<>();
                        ArrayList<Comment> comments = new ArrayList<>();
                        ArrayList<Locks> locks = new ArrayList<>();
                        /**
                         * begin parsing public profiles
                         */
                        PublicProfile[] m_PublicProfiles = body.getPublicProfiles();
                        if (m_PublicProfiles != null) {
                            // All of the account's own profiles are added together with tag 2, and
                            // their child rows are then gathered per profile in the loop below.
                            PublicProfile.createFullPublicProfiles(publicProfiles,
                                    Arrays.asList(m_PublicProfiles), 2);
                            for (PublicProfile publicProfile : m_PublicProfiles) {
                                String profileId = publicProfile.getId();
                                Picture[] m_Pictures = publicProfile.getAttachedPictures();
                                // Child rows of the account's own profiles are keyed by the
                                // profile id plus an empty string in the slot that contact rows
                                // fill with the contact id.
                                if (m_Pictures != null)
                                    Picture.createFullPictures(pictures, Arrays.asList(m_Pictures),
                                            profileId, "", 8);
                                Element[] m_Elements = publicProfile.getElements();
                                if (m_Elements != null) {
                                    Element.createFullElements(elements, Arrays.asList(m_Elements), profileId, "", 1);
                                }
                                Footer m_Footer = publicProfile.getFooter();
                                if (m_Footer != null) {
                                    Footer.createFullFooters(footers, m_Footer, profileId, "");
                                }

                                Label[] m_labels = publicProfile.getLabels();
                                if (m_labels != null) {
                                    // Labels take only an owner id; here that is the profile id
                                    // with tag 2.
                                    Label.createFullLabels(labels, Arrays.asList(m_labels), profileId, 2);
                                }

                                String[] m_Locks = publicProfile.getLocks();
                                if (m_Locks != null) {
                                    // Locks are plain strings, and they are collected only for the
                                    // account's own profiles, never for contact profiles.
                                    Locks.createFulllocks(locks, Arrays.asList(m_Locks), profileId);
                                }
                            }
                        }

                        /**
                         * begin parsing contacts
                         */
                        Contact[] m_Contacts = body.getContacts();
                        if (m_Contacts != null) {
                            // Every contact gets a row, but the contact's profile, labels and
                            // comments below are collected only when the contact has a public
                            // profile.
                            Contact.createFullContacts(contacts, Arrays.asList(m_Contacts));

                            for (Contact contact : m_Contacts) {
                                PublicProfile contactPublicProfile = contact.getPublicProfile();
                                if (contactPublicProfile != null) {
                                    // Each contact carries at most one profile, so it is wrapped
                                    // in a singleton list and stored with the contact's id and
                                    // creation time and tag 6.
                                    PublicProfile.createFullContactPublicProfiles(publicProfiles, Collections.singletonList(contactPublicProfile),
                                            contact.getId(), contact.getCreatedOn(), 6);
                                    Picture[] m_Pictures = contactPublicProfile.getAttachedPictures();
                                    if (m_Pictures != null)
                                        Picture.createFullPictures(pictures, Arrays.asList(m_Pictures),
                                                contactPublicProfile.getId(), contact.getId(), 4);
                                    Element[] m_Elements = contactPublicProfile.getElements();
                                    if (m_Elements != null) {
                                        Element.createFullElements(elements, Arrays.asList(m_Elements), contactPublicProfile.getId(), contact.getId(), 5);
                                    }
                                    Footer m_Footer = contactPublicProfile.getFooter();
                                    if (m_Footer != null) {
                                        Footer.createFullFooters(footers, m_Footer, contactPublicProfile.getId(), contact.getId());
                                    }

                                    Label[] m_Labels = contactPublicProfile.getLabels();
                                    if (m_Labels != null) {
                                        // Profile labels are keyed by the profile id with tag 2,
                                        // as for the account's own profiles, while the contact's
                                        // own labels below are keyed by the contact id with tag 0.
                                        Label.createFullLabels(labels, Arrays.asList(m_Labels), contactPublicProfile.getId(), 2);
                                    }

                                    Label[] m_ContactLabels = contact.getLabels();
                                    if (m_ContactLabels != null) {
                                        Label.createFullLabels(labels, Arrays.asList(m_ContactLabels), contact.getId(), 0);
                                    }

                                    Comment[] m_Comments = contact.getComments();
                                    if (m_Comments != null) {
                                        // Comments are keyed by contact id and, being inside the
                                        // profile check, are skipped for a contact that has no
                                        // public profile.
                                        Comment.createFullComments(comments, Arrays.asList(m_Comments), contact.getId());
                                    }
                                }
                            }
                        }

                        Picture[] m_ProfilePictures = body.getProfilePictures();
                        // Account-level pictures belong to no profile or contact, so both id slots
                        // are empty; profile pictures use tag 7 and background pictures use tag 9.
                        if (m_ProfilePictures != null)
                            Picture.createFullPictures(pictures, Arrays.asList(m_ProfilePictures), "", "", 7);
                        Picture[] m_BackgroundPictures = body.getBackgroundPictures();
                        if (m_BackgroundPictures != null)
                            Picture.createFullPictures(pictures, Arrays.asList(m_BackgroundPictures), "", "", 9);

                        Context context = mContext.get();
                        if (context != null) {
                            Feature[] features = body.getFeatures();
                            if (features != null) {
                                Feature.bulkInsertFeature(context, features);
                            }

                            // Every list is passed to the inserts even when it is empty, and the
                            // inserts run one after another in this fixed order on the worker
                            // thread.
                            Element.bulkInsertElements(context, elements);
                            PublicProfile.bulkInsertPublicProfile(context, publicProfiles);
                            Picture.bulkInsertPictures(context, pictures);
                            Footer.bulkInsertFooter(context, footers);
                            Label.bulkInsertLable(context, labels);
                            Contact.bulkInsertContacts(context, contacts);
                            Comment.bulkInsertComment(context, comments);
                            Locks.bulkInsertLocks(context, locks);

                            // onUpdateUi runs on this worker thread, not on the thread that
                            // delivered the response.
                            if (context instanceof UiController) {
                                ((UiController) context).onUpdateUi(6);
                            }
                            // The version is recorded only on the path where the inserts ran.
                            InigoSettings.getInstance().put("BD_VERSION", InigoContentProvider.getDBVersion());
                        }
                    }
                }).start();
            } else {
                Logger.d(TAG, "Unknown error: body == null");
            }
        } else {
            Logger.d(TAG, "Server error: " + response.message());
            Logger.e(TAG, "Body: " + (response.body() == null));

            // The action error comes from a soft reference and may reach initError as null.
            initError(response, mActionError.get());

            // The token is cleared after every unsuccessful HTTP response, whatever its status
            // code.
            InigoSettings.getInstance().setTokenId("");
        }
    }

    /**
     * Only this failure path hides the progress bar; onResponse in this class does not.
     */
    @Override
    public void onFailure(Call<AccountDetails> call, Throwable t) {
        super.onFailure(call, t);
        Logger.d(TAG, "Retrofit error: " + t.getMessage());

        Context context = getContext();
        if (context != null && context instanceof UiController) {
            ((UiController) context).hideProgressBar(TAG);
        }
    }
}
