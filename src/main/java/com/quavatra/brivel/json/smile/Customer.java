/*
 * Serializable bean for a customer record. It holds personal and contact strings, two Object
 * fields, and a numeric customerid next to a String id. It also holds lists of vehicles, cards and
 * mobility preferences, plus a single Product. Every getter returns the stored reference and every
 * setter overwrites it. No field has an initial value, so every list and nested object is null
 * until set, and toString joins all 24 fields into one line.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;
import java.util.List;

public class Customer implements Serializable {

    /**
     * Fixed stream version for Java serialization. Changing it makes bytes written under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String registrationStatus;
    /**
     * Typed as Object, so any value can be stored. Serializing the Customer succeeds only if the
     * value held here is itself Serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    private Object consentAgb;
    /**
     * No default list here, unlike CardType, so getCustomerVehicle returns null until a list is
     * set. Callers must check for null before iterating.
     */
    private List<CustomerVehicle> customerVehicle;
    private String city;
    private String id;
    private String identificationQuestion;
    private String token;
    /**
     * Object like consentAgb, with no format imposed. The getter returns whatever was stored, so
     * callers must check its runtime type before using it.
     */
    private Object birthDate;
    private String firstName;
    private String lastName;
    private String zip;
    private String nickname;
    private String msisdn;
    private String country;
    /**
     * Integer customerid and String id are two separate fields, and nothing keeps them linked.
     * Setting one leaves the other unchanged, and customerid, being a wrapper, is null until set.
     */
    private Integer customerid;
    /**
     * The provider and service preference lists are kept apart, each null until its own setter is
     * called.
     */
    private List<CustomerMobilityProviderPreference> customerMobilityProviderPreferences;
    private List<CustomerMobilityServicePreference> customerMobilityServicePreferences;
    /**
     * A single nested Product rather than a list; it is null until setProduct is called.
     */
    private Product product;
    private String lastLogin;
    private String pwd;
    /**
     * Null by default like the other lists here; callers check for null before looping over cards.
     */
    private List<CustomerCard> customerCard;
    private String address;
    private String agbVersion;
    private String identificationAnswer;

    public Integer getCustomerid() {
        return customerid;
    }

    public void setCustomerid(Integer customerid) {
        this.customerid = customerid;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public Object getConsentAgb() {
        return consentAgb;
    }

    public void setConsentAgb(Object consentAgb) {
        this.consentAgb = consentAgb;
    }

    public List<CustomerVehicle> getCustomerVehicle() {
        return customerVehicle;
    }

    /**
     * Stores the given list itself without copying, so later changes to that list are visible
     * through this Customer.
     */
    public void setCustomerVehicle(List<CustomerVehicle> customerVehicle) {
        this.customerVehicle = customerVehicle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentificationQuestion() {
        return identificationQuestion;
    }

    public void setIdentificationQuestion(String identificationQuestion) {
        this.identificationQuestion = identificationQuestion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Object getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Object birthDate) {
        this.birthDate = birthDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<CustomerMobilityProviderPreference> getCustomerMobilityProviderPreferences() {
        return customerMobilityProviderPreferences;
    }

    public void setCustomerMobilityProviderPreferences(List<CustomerMobilityProviderPreference> customerMobilityProviderPreferences) {
        this.customerMobilityProviderPreferences = customerMobilityProviderPreferences;
    }

    public List<CustomerMobilityServicePreference> getCustomerMobilityServicePreferences() {
        return customerMobilityServicePreferences;
    }

    public void setCustomerMobilityServicePreferences(List<CustomerMobilityServicePreference> customerMobilityServicePreferences) {
        this.customerMobilityServicePreferences = customerMobilityServicePreferences;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public List<CustomerCard> getCustomerCard() {
        return customerCard;
    }

    /**
     * Replaces the whole card list with the caller's list, including null. Cards held before are
     * no longer reachable through this Customer.
     */
    public void setCustomerCard(List<CustomerCard> customerCard) {
        this.customerCard = customerCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgbVersion() {
        return agbVersion;
    }

    public void setAgbVersion(String agbVersion) {
        this.agbVersion = agbVersion;
    }

    public String getIdentificationAnswer() {
        return identificationAnswer;
    }

    public void setIdentificationAnswer(String identificationAnswer) {
        this.identificationAnswer = identificationAnswer;
    }

    @Override
    public String toString() {
        // Strings appear inside single quotes, while the lists, product, customerid and the two
        // Object fields print bare. A null value of either kind prints as null. For example, city
        // unset gives city='null', and product unset gives product=null.
        return "Customer{" +
                "registrationStatus='" + registrationStatus + '\'' +
                ", consentAgb=" + consentAgb +
                ", customerVehicle=" + customerVehicle +
                ", city='" + city + '\'' +
                ", id='" + id + '\'' +
                ", identificationQuestion='" + identificationQuestion + '\'' +
                ", token='" + token + '\'' +
                ", birthDate=" + birthDate +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", zip='" + zip + '\'' +
                ", nickname='" + nickname + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", country='" + country + '\'' +
                ", customerid=" + customerid +
                ", customerMobilityProviderPreferences=" + customerMobilityProviderPreferences +
                ", customerMobilityServicePreferences=" + customerMobilityServicePreferences +
                ", product=" + product +
                ", lastLogin='" + lastLogin + '\'' +
                ", pwd='" + pwd + '\'' +
                ", customerCard=" + customerCard +
                ", address='" + address + '\'' +
                ", agbVersion='" + agbVersion + '\'' +
                ", identificationAnswer='" + identificationAnswer + '\'' +
                '}';
    }
}
