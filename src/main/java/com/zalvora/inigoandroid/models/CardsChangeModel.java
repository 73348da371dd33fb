/*
 * Value pairing a CardState code with the PublicProfile list it applies to. Both fields are set
 * once in the constructor and have getters but no setters.
 */
package com.zalvora.inigoandroid.models;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CardsChangeModel {
    private int mCardState;
    private List<PublicProfile> mCards;

    public CardsChangeModel(@CardState int cardState, List<PublicProfile> cards) {
        this.mCardState = cardState;
        this.mCards = cards;
    }

    public int getCardState() {
        return mCardState;
    }

    public List<PublicProfile> getCards() {
        return mCards;
    }

    /**
     * Codes 0, 1 and 2 mark the cards as deleted, added or updated; the list is handed over as
     * given.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardState {
        int CARD_STATE_DELETED = 0;
        int CARD_STATE_ADDED = 1;
        int CARD_STATE_UPDATED = 2;
    }
}
