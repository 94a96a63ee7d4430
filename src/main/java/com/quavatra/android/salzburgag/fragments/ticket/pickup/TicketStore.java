/*
 * Holds the app's ticket-shop data as static methods over an encrypted Realm database. The data is
 * one user profile with its credentials, mail address, payment agreements, pending pickup request
 * and shown info ids, plus the picked-up tickets. setContext must run before the Realm
 * configuration is built, because getRealm reads the context once and caches the result. Most
 * methods open a repository, read or change data, and close it again, with writes wrapped in begin
 * and commit transaction calls. Profile methods always take the first result of findAll, so they
 * need a saved profile. The pending pickup request is stored as Gson JSON inside the profile.
 */
package com.quavatra.android.salzburgag.fragments.ticket.pickup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavatra.android.brivel.base.util.Installation;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.data.api.AuthorizationDataDto;
import com.quavatra.android.salzburgag.data.api.PaymentMethodDto;
import com.quavatra.android.salzburgag.data.api.PickupRequestDto;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.data.database.entities.RealmString;
import com.quavatra.android.salzburgag.data.database.entities.TicketData;
import com.quavatra.android.salzburgag.data.database.entities.TicketPaymentAgreement;
import com.quavatra.android.salzburgag.data.database.entities.TicketProfile;
import com.quavatra.android.salzburgag.data.database.mapper.TicketMapper;
import com.quavatra.android.salzburgag.data.database.repository.TicketDataRepository;
import com.quavatra.android.salzburgag.data.database.repository.TicketPaymentAgreementRepository;
import com.quavatra.android.salzburgag.data.database.repository.TicketProfileRepository;
import com.quavatra.android.salzburgag.fragments.ticket.register.TicketRootNotRegisteredFragment;
import com.quavatra.mpo.api.ticketshop.client.model.ActivationRequest;
import com.quavatra.mpo.api.ticketshop.client.model.OrderConfirmation;
import com.quavatra.mpo.api.ticketshop.client.model.UserIdentification;

import io.realm.DynamicRealm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profile methods other than hasProfile call findAll().get(0), which throws
 * IndexOutOfBoundsException when no profile exists. Callers can check hasProfile first.
 */
public class TicketStore {
  @Nullable
  private static RealmConfiguration realm = null;
  private static Context context;
  @Nullable private static OrderConfirmation confirmation = null;

  public static void setContext(Context context) {
    TicketStore.context = context;
  }

  public static RealmConfiguration getRealm() {
    if (null == realm) {
      // Built on first use and then cached. The key is the installation id's bytes cut to or
      // padded with zero bytes up to the 64 bytes Realm needs for encryption. Schema version 2
      // uses Migration below for older files.
      realm = new RealmConfiguration.Builder(context)
          .name("salzburgag.ticketshop.realm")
          .encryptionKey(Arrays.copyOf(Installation.getInstallationId(context).getBytes(), 64))
          .schemaVersion(2)
          .migration(new Migration())
          .build();
    }
    return realm;
  }

  /**
   * Returns true if a profile was created on the device for the ticket shop
   */
  public static boolean hasProfile() {
    TicketProfileRepository repos = new TicketProfileRepository();
    List<TicketProfile> list = repos.findAll();
    // A profile exists if the repository returns at least one row; extra rows are ignored by the
    // other methods.
    boolean result = !list.isEmpty();
    repos.close();
    return result;
  }

  public static void saveProfile(@NonNull UserIdentification userIdentification,
      @NonNull ActivationRequest activationRequest) {
    TicketProfile entity = new TicketProfile();
    entity.setProfileId(userIdentification.getProfileId());
    entity.setUserName(userIdentification.getUsername());
    // The stored password is the one generated in the activation request, and getAuthorizationData
    // later returns it with the user name.
    entity.setPassword(activationRequest.getGeneratedPassword());
    TicketProfileRepository repos = new TicketProfileRepository();
    repos.insert(entity);
    repos.close();
  }

  /**
   * Builds the user-name and password pair that ApiFactory.createAuthApi is given for every pickup
   * call.
   */
  public static AuthorizationDataDto getAuthorizationData() {
    TicketProfileRepository repos = new TicketProfileRepository();
    TicketProfile profile = repos.findAll().get(0);
    AuthorizationDataDto dto =
      new AuthorizationDataDto(profile.getUserName(), profile.getPassword());
    repos.close();
    return dto;
  }

  public static void setMailAddress(@NonNull String mailAddress) {
    TicketProfileRepository repos = new TicketProfileRepository();
    TicketProfile profile = repos.findAll().get(0);
    // The profile is read outside the transaction, and only the field change happens inside it.
    repos.beginTransaction();
    profile.setMailAddress(mailAddress);
    repos.commitTransaction();
    repos.close();
  }

  @Nullable public static String getMailAddress2() {
    TicketProfileRepository repos = new TicketProfileRepository();
    TicketProfile profile = repos.findAll().get(0);
    String mail = profile.getMailAddress();
    repos.close();
    return mail;
  }

  public static boolean hasMailAddress() {
    // True only when a profile exists and its mail address is not null; an empty string still
    // counts as set.
    return null != getMailAddress2();
  }

  private static void deleteProfile() {
    TicketProfileRepository repos = new TicketProfileRepository();
    repos.deleteAll();
    repos.close();
  }

  /**
   * Wipes payment agreements, tickets and the profile, then shows the not-registered root screen.
   */
  public static void reset() {
    clearPaymentMethods();
    clearTickets();
    deleteProfile();
    MenuRegistry.notifyFragmentShown(TicketRootNotRegisteredFragment.newInstance());
  }

  @Nullable public static String getProfileId2() {
    TicketProfileRepository repos = new TicketProfileRepository();
    TicketProfile profile = repos.findAll().get(0);
    String profileId = profile.getProfileId();
    repos.close();
    return profileId;
  }

  public static void setConfirmation(OrderConfirmation confirmation) {
    TicketStore.confirmation = confirmation;
  }

  public static void addPaymentMethod(final PaymentMethodDto dto) {
    TicketProfileRepository repos = new TicketProfileRepository();
    TicketProfile entity = repos.findAll().get(0);
    repos.beginTransaction();
    // Appends a new agreement with the DTO's name and agreement string. Duplicates are not
    // checked.
    entity
            .getPaymentAgreements()
            .add(new TicketPaymentAgreement(dto.getName(), dto.getAgreement()));
    repos.commitTransaction();
    repos.close();
  }

  /**
   * Replaces the agreement string of the current last payment method: the old entry is removed,
   * then re-added at the end of the list with refId, and refId becomes the last agreement. If
   * there is no last method, nothing changes.
   */
  public static void updateLastPaymentMethod(String refId) {
    TicketProfileRepository repos = new TicketProfileRepository();
    PaymentMethodDto dto = getLastPaymentMethod();
    if (null != dto) {
      removePaymentMethod(dto);
      dto.setAgreement(refId);
      addPaymentMethod(dto);
      setLastPaymentAgreement(refId);
    }
    repos.close();
  }

  @NonNull
  public static List<PaymentMethodDto> getPaymentMethods() {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);

    List<PaymentMethodDto> methods = new ArrayList<>();
    // Copies each agreement into a detached DTO, in stored order, so the list is still usable
    // after the repository is closed.
    for (TicketPaymentAgreement item : profile.getPaymentAgreements()) {
      methods.add(new PaymentMethodDto(item.getName(), item.getAgreement()));
    }

    repository.close();
    return methods;
  }

  @Nullable
  public static PaymentMethodDto findPaymentMethod(String refId) {
    // Returns null for a null reference or when no agreement matches by id. Otherwise it returns a
    // DTO copy of the match.
    if (null == refId) {
      return null;
    }
    TicketPaymentAgreementRepository repository = new TicketPaymentAgreementRepository();
    TicketPaymentAgreement paymentAgreement = repository.findById(refId);
    PaymentMethodDto paymentMethod = null;
    if (null != paymentAgreement) {
      paymentMethod = new PaymentMethodDto(paymentAgreement.getName(), paymentAgreement
              .getAgreement());
    } else {
      repository.close();
      return null;
    }
    repository.close();
    return paymentMethod;
  }

  public static void removePaymentMethod(PaymentMethodDto dto) {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);
    TicketPaymentAgreement paymentAgreement = null;
    for (TicketPaymentAgreement item : profile.getPaymentAgreements()) {
      // A match needs both the name and the agreement to be equal. With duplicates, the last match
      // is removed and the others stay.
      if (item.getName().equals(dto.getName()) && item.getAgreement().equals(dto.getAgreement())) {
        paymentAgreement = item;
      }
    }
    if (null != paymentAgreement) {
      repository.beginTransaction();
      profile.getPaymentAgreements().remove(paymentAgreement);
      repository.commitTransaction();
    }
    repository.close();
  }

  /**
   * Deletes agreements through their own repository, separately from the profile list.
   */
  private static void clearPaymentMethods() {
    TicketPaymentAgreementRepository repository = new TicketPaymentAgreementRepository();
    repository.deleteAll();
    repository.close();
  }

  public static void setLastPaymentAgreement(String lastPaymentAgreement) {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);
    repository.beginTransaction();
    profile.setLastPaymentAgreement(lastPaymentAgreement);
    repository.commitTransaction();
    repository.close();
  }

  @Nullable
  public static PaymentMethodDto getLastPaymentMethod() {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);
    // Follows the profile's last-agreement reference to a payment method. The result is null when
    // no reference is stored or the reference matches nothing.
    PaymentMethodDto paymentMethod = findPaymentMethod(profile.getLastPaymentAgreement());
    repository.close();
    return paymentMethod;
  }

  public static void saveLastPickupRequest(@NonNull PickupRequestDto pickupRequestDto) {
    TicketProfileRepository repository = new TicketProfileRepository();
    // The whole DTO, including the request, the earlier payment reference and the product group,
    // is serialized with the shared Gson instance. It overwrites any earlier pending request.
    String requestJson = WebserviceConfig.getInstance().getGson().toJson(pickupRequestDto);
    repository.beginTransaction();
    TicketProfile profile = repository.findAll().get(0);
    profile.setLastPickupRequestJson(requestJson);
    repository.commitTransaction();
    repository.close();
  }

  public static void clearLastPickupRequest() {
    TicketProfileRepository repository = new TicketProfileRepository();
    repository.beginTransaction();
    TicketProfile profile = repository.findAll().get(0);
    // A null JSON value marks that nothing is pending; hasPendingPickup checks for exactly this.
    profile.setLastPickupRequestJson(null);
    repository.commitTransaction();
    repository.close();
  }

  @Nullable
  public static PickupRequestDto getLastPickupRequest() {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);
    String requestJson = profile.getLastPickupRequestJson();
    // With no stored JSON, Gson returns null, so this method returns null when nothing is pending.
    PickupRequestDto pickupRequestDto = WebserviceConfig.getInstance().getGson()
        .fromJson(requestJson, PickupRequestDto.class);
    repository.close();
    return pickupRequestDto;
  }

  public static boolean hasPendingPickup() {
    // The profile is checked first, so calling this before registration returns false and does not
    // fail.
    if (hasProfile()) {
      TicketProfileRepository repository = new TicketProfileRepository();
      TicketProfile profile = repository.findAll().get(0);
      boolean hasPendingPickup = null != profile.getLastPickupRequestJson();
      repository.close();
      return hasPendingPickup;
    } else {
      return false;
    }
  }

  private static List<String> getShownInfoIds() {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);
    List<RealmString> realmStrings = profile.getShownTicketInfoRefIds();
    List<String> stringList = new ArrayList<>();
    // Values are copied out of the Realm wrapper objects so the list stays usable after close.
    for (RealmString item : realmStrings) {
      stringList.add(item.getValue());
    }
    repository.close();
    return stringList;
  }

  public static boolean isTicketInfoNew(@Nullable String infoRefId) {
    List<String> shownInfoIds = getShownInfoIds();
    // Ids are compared with equals, and a null id works too: it is new unless null itself was
    // stored.
    return !shownInfoIds.contains(infoRefId);
  }

  public static void markTicketInfoShown(@Nullable String infoRefId) {
    TicketProfileRepository repository = new TicketProfileRepository();
    TicketProfile profile = repository.findAll().get(0);
    repository.beginTransaction();
    // The id is added even when it is already stored, so it may appear more than once;
    // isTicketInfoNew only checks presence.
    profile.getShownTicketInfoRefIds().add(new RealmString(infoRefId));
    repository.commitTransaction();
    repository.close();
  }

  // ####################################################################################################################
  //  TicketData
  // ####################################################################################################################

  @NonNull public static TicketsDto saveTicket(@NonNull TicketsDto dto) {
    TicketDataRepository repository = new TicketDataRepository();
    // Converts the DTO through TicketMapper before saving.
    repository.save(TicketMapper.toTicketData(dto));
    repository.close();
    return dto;
  }

  public static void saveTickets(@NonNull List<TicketsDto> dtoList) {
    TicketDataRepository repository = new TicketDataRepository();
    // All DTOs are saved through one repository, which is opened and closed once for the whole
    // list.
    for (TicketsDto item: dtoList) {
      repository.save(TicketMapper.toTicketData(item));
    }
    repository.close();
  }

  /**
   * Synchronized on the class, so two loads cannot overlap, although saves and deletes do not take
   * this lock. Each stored row is converted back into a DTO.
   */
  public synchronized static List<TicketsDto> loadTickets() {
    TicketDataRepository repository = new TicketDataRepository();
    List<TicketData> dataList = repository.findAll();
    List<TicketsDto> dtoList = new ArrayList<>();
    for (TicketData item: dataList) {
        dtoList.add(TicketMapper.toTicketsDto(item));
    }
    repository.close();
    return dtoList;
  }

  public static void deleteTicket(@NonNull TicketsDto dto) {
    TicketDataRepository repository = new TicketDataRepository();
    // Tickets are deleted by the order id of their ticket data.
    repository.deleteById(dto.getTickets().getOrderId());
    repository.close();
  }

  private static void clearTickets() {
    TicketDataRepository repository = new TicketDataRepository();
    repository.deleteAll();
    repository.close();
  }

  // ####################################################################################################################
  //  Migration
  // ####################################################################################################################

  private static class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

      RealmSchema schema = realm.getSchema();
      // Only a version 1 file is changed, by adding a String field to the profile schema. Other
      // old versions pass through unchanged.
      if (oldVersion == 1) {
        schema.get(TicketProfile.class.getSimpleName()).addField("lastSuccessfulPaymentReference", String
                .class);
      }
    }
  }
}
