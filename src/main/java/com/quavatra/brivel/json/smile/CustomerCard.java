/*
 * Serializable bean for one customer card. It holds type, status and number strings, an Integer
 * id, and validity values stored both as Object and in an AsString form. It also holds a list of
 * CustomerCardMobilityService entries. Getters and setters read and replace fields directly, and
 * toString prints all twelve fields.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;
import java.util.List;

public class CustomerCard implements Serializable {

    /**
     * Unlike the 1L used in sibling classes, this is a specific value. It must stay unchanged for
     * previously serialized cards to read back without InvalidClassException.
     */
    private static final long serialVersionUID = -2326808929549443158L;
    private String cardtype;
    /**
     * Declared Object, while validFromAsString is a String, so the two AsString setters accept
     * different types. Nothing keeps either one in step with validTo or validFrom; each is set on
     * its own.
     */
    private Object validToAsString;
    private String validFromAsString;
    private String issuingStatus;
    private String ccnPassword;
    /**
     * Integer here, whereas CardType uses a String id, so ids are not interchangeable between the
     * two.
     */
    private Integer id;
    private Object validTo;
    /**
     * Null by default. The setter stores the caller's list itself, so later changes to that list
     * show through getCustomerCardMobilityServices.
     */
    private List<CustomerCardMobilityService> customerCardMobilityServices;
    private String rfid;
    private Object validFrom;
    private String ccnUser;
    private String cardNumber;

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public Object getValidToAsString() {
        return validToAsString;
    }

    public void setValidToAsString(Object validToAsString) {
        this.validToAsString = validToAsString;
    }

    public String getValidFromAsString() {
        return validFromAsString;
    }

    public void setValidFromAsString(String validFromAsString) {
        this.validFromAsString = validFromAsString;
    }

    public String getIssuingStatus() {
        return issuingStatus;
    }

    public void setIssuingStatus(String issuingStatus) {
        this.issuingStatus = issuingStatus;
    }

    public String getCcnPassword() {
        return ccnPassword;
    }

    public void setCcnPassword(String ccnPassword) {
        this.ccnPassword = ccnPassword;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getValidTo() {
        return validTo;
    }

    public void setValidTo(Object validTo) {
        this.validTo = validTo;
    }

    public List<CustomerCardMobilityService> getCustomerCardMobilityServices() {
        return customerCardMobilityServices;
    }

    public void setCustomerCardMobilityServices(List<CustomerCardMobilityService> customerCardMobilityServices) {
        this.customerCardMobilityServices = customerCardMobilityServices;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public Object getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Object validFrom) {
        this.validFrom = validFrom;
    }

    public String getCcnUser() {
        return ccnUser;
    }

    public void setCcnUser(String ccnUser) {
        this.ccnUser = ccnUser;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    public String toString() {
        // validToAsString, validTo and validFrom print without quotes because they are Object
        // fields, while validFromAsString is quoted. An unset card therefore prints
        // validToAsString=null but validFromAsString='null'.
        return "CustomerCard{" +
                "cardtype='" + cardtype + '\'' +
                ", validToAsString=" + validToAsString +
                ", validFromAsString='" + validFromAsString + '\'' +
                ", issuingStatus='" + issuingStatus + '\'' +
                ", ccnPassword='" + ccnPassword + '\'' +
                ", id=" + id +
                ", validTo=" + validTo +
                ", customerCardMobilityServices=" + customerCardMobilityServices +
                ", rfid='" + rfid + '\'' +
                ", validFrom=" + validFrom +
                ", ccnUser='" + ccnUser + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                '}';
    }
}
