/*
 * Holds the payload of a response as one mutable bean in which each part of a reply is a separate
 * property with a plain getter and setter and no logic. No property depends on another, so any
 * subset may be filled while the rest keep their default of null. JsonResponseRoot places one
 * instance next to a message. Lists and maps are held by reference, so the object shares state
 * with whoever set or read them, and toString renders every field as one line of text.
 */
package com.quavatra.brivel.json.response;

import com.quavatra.brivel.enums.EnumVehicle;
import com.quavatra.brivel.json.feature.JsonFeatureCollection;
import com.quavatra.brivel.json.request.JsonUserProfile;
import com.quavatra.brivel.json.request.user.JsonPlugType;
import com.quavatra.brivel.json.request.user.JsonVehicleType;
import com.quavatra.brivel.json.response.language.JsonResponseLanguage;
import com.quavatra.brivel.json.response.language.JsonResponseTranslation;
import com.quavatra.brivel.json.response.lines.JsonLine;
import com.quavatra.brivel.json.response.monitor.JsonResponseLine;
import com.quavatra.brivel.json.response.monitor.JsonResponseMonitor;
import com.quavatra.brivel.json.response.networkplan.JsonResponseMunicipality;
import com.quavatra.brivel.json.response.networkplan.JsonResponseNetworkPlan;
import com.quavatra.brivel.json.response.networkplan.JsonResponseSensibleMapPoints;
import com.quavatra.brivel.json.response.poi.JsonResponsePoi;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategory;
import com.quavatra.brivel.json.response.poi.JsonResponsePoiCategoryGroup;
import com.quavatra.brivel.json.response.route.JsonResponseRoute;
import com.quavatra.brivel.json.response.route.JsonRoutingContextOverview;
import com.quavatra.brivel.json.response.route.JsonRoutingModality;
import com.quavatra.brivel.json.response.stopandline.JsonResponseStopAndLine;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfo;
import com.quavatra.brivel.json.response.ticket.JsonResponseTicket;
import com.quavatra.brivel.json.response.ticket.JsonResponseTickets;
import com.quavatra.brivel.json.response.ticket.payment.JsonRouteTicketsCancel;
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfo;
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfoCategory;
import com.quavatra.brivel.json.response.trafficinfo.JsonResponseTrafficInfoCategoryGroup;
import com.quavatra.brivel.json.response.vehicleStatus.JsonResponseVehicleStatus;
import com.quavatra.brivel.json.smile.Customer;
import com.quavatra.brivel.json.smile.CustomerMobilityProviderPreference;
import com.quavatra.brivel.json.smile.CustomerVehicle;
import com.quavatra.brivel.json.smile.Customerdrivinglicense;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Java serialization walks every non-null field, so each object placed in a property, list or map
 * must itself be Serializable, otherwise writing fails with NotSerializableException.
 */
public class JsonResponseData implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * read back with InvalidClassException.
     */
    private static final long serialVersionUID = -3493487422637788214L;

    /**
     * A single cancellation result, stored apart from tickets and ticket; setting any one of the
     * three leaves the others unchanged.
     */
    private JsonRouteTicketsCancel ticketsCancel;

    /**
     * This list and the next two keep traffic infos, their categories and category groups side by
     * side; the class links none of them, so any cross-references between entries depend on
     * whoever fills them.
     */
    private List<JsonResponseTrafficInfo> trafficInfos;

    private List<JsonResponseTrafficInfoCategory> trafficInfoCategories;

    private List<JsonResponseTrafficInfoCategoryGroup> trafficInfoCategoryGroups;

    /**
     * routes holds many entries of the type that route holds alone; they are independent fields,
     * so a reply can carry either, both or neither.
     */
    private List<JsonResponseRoute> routes;

    private JsonResponseRoute route;

    /**
     * The element type comes from the monitor package and differs from the JsonLine elements of
     * allLines, so entries cannot be moved between the two lists.
     */
    private List<JsonResponseLine> lines;

    /**
     * EnumVehicle constants; Java serialization writes enum constants by name, so renaming one
     * breaks reading data serialized before.
     */
    private List<EnumVehicle> lineTypes;

    /**
     * Same list-and-single pattern as routes and route: monitors and monitor are set separately
     * and never kept in step.
     */
    private List<JsonResponseMonitor> monitors;

    private JsonResponseMonitor monitor;

    private List<JsonResponsePoi> pois;

    /**
     * This list and the next two use types from the networkplan package and are filled
     * independently of each other.
     */
    private List<JsonResponseMunicipality> municipalities;

    private List<JsonResponseNetworkPlan> networkPlans;

    private List<JsonResponseSensibleMapPoints> sensibleMapPoints;

    private List<JsonResponsePoiCategory> poiCategories;

    private List<JsonResponsePoiCategoryGroup> poiCategoryGroups;

    /**
     * One JsonFeatureCollection object rather than a list; null when no locations were set.
     */
    private JsonFeatureCollection locations;

    /**
     * Declared as the concrete HashMap, so its setter accepts only a HashMap or a subclass; values
     * are untyped, so readers must cast them, and each value must be Serializable for the whole
     * object to serialize.
     */
    private HashMap<String, Object> attributes;

    /**
     * New and deleted category values are two separate Long lists; nothing here checks them
     * against each other, so a value can appear in both.
     */
    private List<Long> newPoiCategories;

    private List<Long> deletedPoiCategories;

    /**
     * Another HashMap of untyped values with the same setter restriction as attributes.
     */
    private HashMap<String, Object> invalidateCache;

    /**
     * Instance objects and deleted values are kept apart like the category lists above; removing
     * an entry from one list does not touch the other.
     */
    private List<JsonResponseInstance> instances;

    private List<Long> deletedInstances;

    private List<JsonLine> allLines;

    /**
     * news and its two category lists reuse the element types of pois, poiCategories and
     * poiCategoryGroups, but they are separate lists, and filling one set leaves the other null.
     */
    private List<JsonResponsePoi> news;

    private List<JsonResponsePoiCategory> newsCategories;

    private List<JsonResponsePoiCategoryGroup> newsCategoryGroups;

    /**
     * A single stop-and-line object, distinct from the lines and allLines lists.
     */
    private JsonResponseStopAndLine stopAndLine;

    /**
     * Customer-side objects from the json.smile package, each stored by reference and independent
     * of the others.
     */
    private Customer customer;

    private CustomerVehicle vehicle;

    /**
     * drivingLicence holds one licence and drivingLicenceList holds many of the same type; the
     * single value is not taken from or added to the list.
     */
    private Customerdrivinglicense drivingLicence;

    private List<CustomerMobilityProviderPreference> mobilityProviders;

    private List<Customerdrivinglicense> drivingLicenceList;

    /**
     * Type from the request.user package, separate from vehicle, which is a CustomerVehicle;
     * setting one does not derive the other.
     */
    private JsonVehicleType vehicleType;

    /**
     * A JsonResponseTickets object, not a List, while ticket below holds one JsonResponseTicket.
     */
    private JsonResponseTickets tickets;

    private JsonResponseTicket ticket;

    /**
     * cards and registerForms share the element type JsonDynamicCard; only the list an entry sits
     * in tells the two uses apart.
     */
    private List<JsonDynamicCard> cards;

    private List<JsonDynamicCard> registerForms;

    private JsonResponseLegalTerms legalTerms;

    /**
     * Routing context overview and routing modality are single objects, each set on its own;
     * neither is derived from routes.
     */
    private JsonRoutingContextOverview routingContextOverview;
    
    private JsonRoutingModality routingModality;

    /**
     * This and userProfile reuse request-side types in the response, so a change to those request
     * classes also changes what this object carries.
     */
    private JsonPlugType plugType;

    private JsonUserProfile userProfile;

    /**
     * Holds JsonResponseLanguage entries; translated texts sit in translations below as
     * JsonResponseTranslation entries.
     */
    private List<JsonResponseLanguage> translate;

    private List<JsonResponseTranslation> translations;

    /**
     * Values here are Strings, while the deleted category and instance lists use Long values, so
     * mixing them needs explicit conversion.
     */
    private List<String> actualTrafficInfoIds;

    private List<JsonResponseVehicleStatus> vehicleStatusList;

    /**
     * Typed as the Map interface, unlike attributes and invalidateCache, so any Map implementation
     * can be set; keys and values are both String.
     */
    private Map<String, String> feedbackCategories;

    /**
     * Single sync info object; as with every other field it stays null unless its setter is
     * called.
     */
    private JsonResponseSyncInfo info;

    /**
     * Getters return the stored reference itself and setters keep the reference passed in, so a
     * list or map handed over or read out stays shared with this object, and later changes on
     * either side show through.
     */
    public JsonRouteTicketsCancel getTicketsCancel() {
        return ticketsCancel;
    }

    /**
     * Passing null clears the property; no setter here checks or copies its argument.
     */
    public void setTicketsCancel(JsonRouteTicketsCancel ticketsCancel) {
        this.ticketsCancel = ticketsCancel;
    }

    public List<JsonDynamicCard> getCards() {
        return cards;
    }

    public void setCards(List<JsonDynamicCard> cards) {
        this.cards = cards;
    }

    public List<JsonDynamicCard> getRegisterForms() {
        return registerForms;
    }

    public void setRegisterForms(List<JsonDynamicCard> registerForms) {
        this.registerForms = registerForms;
    }

    public JsonResponseLegalTerms getLegalTerms() {
        return legalTerms;
    }

    public void setLegalTerms(JsonResponseLegalTerms legalTerms) {
        this.legalTerms = legalTerms;
    }

    public List<JsonResponseTranslation> getTranslations() {
        return translations;
    }

    public void setTranslations(List<JsonResponseTranslation> translations) {
        this.translations = translations;
    }

    public List<JsonResponseLanguage> getTranslate() {
        return translate;
    }

    public void setTranslate(List<JsonResponseLanguage> translate) {
        this.translate = translate;
    }

    public JsonResponseTicket getTicket() {
        return ticket;
    }

    public void setTicket(JsonResponseTicket ticket) {
        this.ticket = ticket;
    }

    public List<CustomerMobilityProviderPreference> getMobilityProviders() {
        return mobilityProviders;
    }

    public void setMobilityProviders(List<CustomerMobilityProviderPreference> mobilityProviders) {
        this.mobilityProviders = mobilityProviders;
    }

    public List<JsonResponseVehicleStatus> getVehicleStatusList() {
        return vehicleStatusList;
    }

    public void setVehicleStatusList(List<JsonResponseVehicleStatus> vehicleStatusList) {
        this.vehicleStatusList = vehicleStatusList;
    }

    public JsonUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(JsonUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public JsonRoutingContextOverview getRoutingContextOverview() {
        return routingContextOverview;
    }

    public void setRoutingContextOverview(JsonRoutingContextOverview routingContextOverview) {
        this.routingContextOverview = routingContextOverview;
    }

    public JsonRoutingModality getRoutingModality() {
        return routingModality;
    }

    public void setRoutingModality(JsonRoutingModality routingModality) {
        this.routingModality = routingModality;
    }
    
    public JsonPlugType getPlugType() {
        return plugType;
    }

    public void setPlugType(JsonPlugType plugType) {
        this.plugType = plugType;
    }

    public List<Long> getNewPoiCategories() {
        return newPoiCategories;
    }

    public void setNewPoiCategories(List<Long> newPoiCategories) {
        this.newPoiCategories = newPoiCategories;
    }

    public List<Long> getDeletedPoiCategories() {
        return deletedPoiCategories;
    }

    public void setDeletedPoiCategories(List<Long> deletedPoiCategories) {
        this.deletedPoiCategories = deletedPoiCategories;
    }

    public HashMap<String, Object> getInvalidateCache() {
        return invalidateCache;
    }

    public void setInvalidateCache(HashMap<String, Object> invalidateCache) {
        this.invalidateCache = invalidateCache;
    }

    public List<JsonResponseMunicipality> getMunicipalities() {
        return municipalities;
    }

    public void setMunicipalities(List<JsonResponseMunicipality> municipalities) {
        this.municipalities = municipalities;
    }

    public List<JsonResponseNetworkPlan> getNetworkPlans() {
        return networkPlans;
    }

    public void setNetworkPlans(List<JsonResponseNetworkPlan> networkPlans) {
        this.networkPlans = networkPlans;
    }

    public List<JsonResponseSensibleMapPoints> getSensibleMapPoints() {
        return sensibleMapPoints;
    }

    public void setSensibleMapPoints(List<JsonResponseSensibleMapPoints> sensibleMapPoints) {
        this.sensibleMapPoints = sensibleMapPoints;
    }

    public List<JsonResponseRoute> getRoutes() {
        return routes;
    }

    public void setRoutes(List<JsonResponseRoute> routes) {
        this.routes = routes;
    }

    public JsonResponseRoute getRoute() {
        return route;
    }

    public void setRoute(JsonResponseRoute route) {
        this.route = route;
    }

    public List<JsonResponseMonitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<JsonResponseMonitor> monitors) {
        this.monitors = monitors;
    }

    public JsonResponseMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(JsonResponseMonitor monitor) {
        this.monitor = monitor;
    }

    public List<JsonResponsePoi> getPois() {
        return pois;
    }

    public void setPois(List<JsonResponsePoi> pois) {
        this.pois = pois;
    }

    public List<JsonResponseLine> getLines() {
        return lines;
    }

    public void setLines(List<JsonResponseLine> lines) {
        this.lines = lines;
    }

    public List<JsonResponsePoiCategory> getPoiCategories() {
        return poiCategories;
    }

    public void setPoiCategories(List<JsonResponsePoiCategory> poiCategories) {
        this.poiCategories = poiCategories;
    }

    public List<JsonResponsePoiCategoryGroup> getPoiCategoryGroups() {
        return poiCategoryGroups;
    }

    public void setPoiCategoryGroups(List<JsonResponsePoiCategoryGroup> poiCategoryGroups) {
        this.poiCategoryGroups = poiCategoryGroups;
    }

    public List<JsonResponseTrafficInfo> getTrafficInfos() {
        return trafficInfos;
    }

    public void setTrafficInfos(List<JsonResponseTrafficInfo> trafficInfos) {
        this.trafficInfos = trafficInfos;
    }

    public List<JsonResponseTrafficInfoCategory> getTrafficInfoCategories() {
        return trafficInfoCategories;
    }

    public void setTrafficInfoCategories(List<JsonResponseTrafficInfoCategory> trafficInfoCategories) {
        this.trafficInfoCategories = trafficInfoCategories;
    }

    public List<JsonResponseTrafficInfoCategoryGroup> getTrafficInfoCategoryGroups() {
        return trafficInfoCategoryGroups;
    }

    public void setTrafficInfoCategoryGroups(List<JsonResponseTrafficInfoCategoryGroup> trafficInfoCategoryGroups) {
        this.trafficInfoCategoryGroups = trafficInfoCategoryGroups;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    public JsonFeatureCollection getLocations() {
        return locations;
    }

    public void setLocations(JsonFeatureCollection locations) {
        this.locations = locations;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public CustomerVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(CustomerVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Customerdrivinglicense getDrivingLicence() {
        return drivingLicence;
    }

    public void setDrivingLicence(Customerdrivinglicense drivingLicence) {
        this.drivingLicence = drivingLicence;
    }

    public List<Customerdrivinglicense> getDrivingLicenceList() {
        return drivingLicenceList;
    }

    public void setDrivingLicenceList(List<Customerdrivinglicense> drivingLicenceList) {
        this.drivingLicenceList = drivingLicenceList;
    }

    public JsonResponseStopAndLine getStopAndLine() {
        return stopAndLine;
    }

    public void setStopAndLine(JsonResponseStopAndLine stopAndLine) {
        this.stopAndLine = stopAndLine;
    }

    public List<EnumVehicle> getLineTypes() {
        return lineTypes;
    }

    public void setLineTypes(List<EnumVehicle> lineTypes) {
        this.lineTypes = lineTypes;
    }

    public List<JsonResponsePoi> getNews() {
        return news;
    }

    public void setNews(List<JsonResponsePoi> news) {
        this.news = news;
    }

    public List<JsonResponsePoiCategory> getNewsCategories() {
        return newsCategories;
    }

    public void setNewsCategories(List<JsonResponsePoiCategory> newsCategories) {
        this.newsCategories = newsCategories;
    }

    public List<JsonResponsePoiCategoryGroup> getNewsCategoryGroups() {
        return newsCategoryGroups;
    }

    public void setNewsCategoryGroups(List<JsonResponsePoiCategoryGroup> newsCategoryGroups) {
        this.newsCategoryGroups = newsCategoryGroups;
    }

    public JsonResponseTickets getTickets() {
        return tickets;
    }

    public void setTickets(JsonResponseTickets tickets) {
        this.tickets = tickets;
    }

    public JsonVehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(JsonVehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public List<JsonResponseInstance> getInstances() {
        return instances;
    }

    public void setInstances(List<JsonResponseInstance> instances) {
        this.instances = instances;
    }

    public List<Long> getDeletedInstances() {
        return deletedInstances;
    }

    public void setDeletedInstances(List<Long> deletedInstances) {
        this.deletedInstances = deletedInstances;
    }

    public List<JsonLine> getAllLines() {
        return allLines;
    }

    public void setAllLines(List<JsonLine> allLines) {
        this.allLines = allLines;
    }

    public Map<String, String> getFeedbackCategories() {
        return feedbackCategories;
    }

    public void setFeedbackCategories(Map<String, String> feedbackCategories) {
        this.feedbackCategories = feedbackCategories;
    }

    public List<String> getActualTrafficInfoIds() {
        return actualTrafficInfoIds;
    }

    public void setActualTrafficInfoIds(List<String> actualTrafficInfoIds) {
        this.actualTrafficInfoIds = actualTrafficInfoIds;
    }

    public JsonResponseSyncInfo getInfo() {
        return info;
    }

    public void setInfo(JsonResponseSyncInfo info) {
        this.info = info;
    }

    /**
     * Built by string concatenation, so a null field prints as null and each list or map prints
     * through its own toString, which calls toString on every element; a fully filled object
     * yields a very long line. Fields appear in a different order than declared, so a new field
     * must be added to this text by hand.
     */
    @Override
    public String toString() {
        return "JsonResponseData [routes=" + routes + ", route=" + route + ", monitors=" + monitors + ", monitor="
                + monitor + ", sensibleMapPoints=" + sensibleMapPoints + ", networkPlans=" + networkPlans
                + ", municipalities=" + municipalities + ", lines=" + lines + ", lineTypes=" + lineTypes + ", pois="
                + pois + ", poiCategories=" + poiCategories + ", poiCategoryGroups=" + poiCategoryGroups
                + ", trafficInfos=" + trafficInfos + ", trafficInfoCategories=" + trafficInfoCategories
                + ", trafficInfoCategoryGroups=" + trafficInfoCategoryGroups + ", news=" + news + ", newsCategories="
                + newsCategories + ", newsCategoryGroups=" + newsCategoryGroups + ", stopAndLine=" + stopAndLine
                + ", attributes=" + attributes + ", locations=" + locations + ", newPoiCategories=" + newPoiCategories
                + ", deletedPoiCategories=" + deletedPoiCategories + ", invalidateCache=" + invalidateCache
                + ", instances=" + instances + ", deletedInstances=" + deletedInstances + ", allLines=" + allLines
                + ", customer=" + customer + ", vehicle=" + vehicle + ", vehicleType=" + vehicleType + ", plugType="
                + plugType + ", drivingLicence=" + drivingLicence + ", mobilityProviders=" + mobilityProviders
                + ", drivingLicenceList=" + drivingLicenceList + ", tickets=" + tickets + ", ticket=" + ticket
                + ", cards=" + cards + ", registerForms=" + registerForms + ", legalTerms=" + legalTerms
                + ", routingContextOverview=" + routingContextOverview + ", routingModality=" + routingModality 
                + ", userProfile=" + userProfile + ", translate=" + translate 
                + ", translations=" + translations + ", ticketsCancel=" + ticketsCancel + ", actualTrafficInfoIds=" + actualTrafficInfoIds 
                + ", vehicleStatusList=" + vehicleStatusList + ", feedbackCategories=" + feedbackCategories + ", info=" + info + "]";
    }

}
