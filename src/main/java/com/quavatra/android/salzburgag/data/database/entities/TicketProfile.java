/*
 * Persists the device's ticket shop account in Realm: login, mail address, saved payment
 * agreements, the last used agreement, the last pickup request and which ticket info references
 * were already shown.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The ticket shop profile of this device with its credentials, payment agreements and pending pickup.
 */
public class TicketProfile extends RealmObject {
    /**
     * Primary key: Realm keeps one profile per id.
     */
    @PrimaryKey
    private String profileId;
    private String userName;
    private String password;
    private String mailAddress;
    /**
     * These lists start empty and have no setters; entries are added to the list the getter
     * returns.
     */
    private RealmList<TicketPaymentAgreement> paymentAgreements = new RealmList<>();
    /**
     * Holds an agreement string on its own, not a link into paymentAgreements.
     */
    private String lastPaymentAgreement;
    /**
     * A pickup request kept as JSON text rather than as Realm objects.
     */
    private String lastPickupRequestJson;
    /**
     * Reference ids wrapped in RealmString, since the list holds Realm objects.
     */
    private RealmList<RealmString> shownTicketInfoRefIds = new RealmList<>();

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public RealmList<TicketPaymentAgreement> getPaymentAgreements() {
        return paymentAgreements;
    }

    public String getLastPaymentAgreement() {
        return lastPaymentAgreement;
    }

    public void setLastPaymentAgreement(String lastPaymentAgreement) {
        this.lastPaymentAgreement = lastPaymentAgreement;
    }

    public String getLastPickupRequestJson() {
        return lastPickupRequestJson;
    }

    public void setLastPickupRequestJson(String lastPickupRequestJson) {
        this.lastPickupRequestJson = lastPickupRequestJson;
    }

    public RealmList<RealmString> getShownTicketInfoRefIds() {
        return shownTicketInfoRefIds;
    }
}
