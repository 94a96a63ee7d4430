/*
 * Tests the ticket, profile and payment agreement repositories against a ticket Realm that is
 * deleted before each test. Writes are followed by close and a fresh repository before reading, so
 * the assertions see persisted data rather than one instance's state. Tickets are keyed by order
 * id and listed newest validFrom first. Profiles refuse a duplicate key. Edits to a managed
 * profile inside a transaction persist, and agreements deleted through their own repository
 * disappear from the profile's list.
 */
package com.quavatra.android.salzburgag.data.database.repository;

import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.data.database.entities.TicketData;
import com.quavatra.android.salzburgag.data.database.entities.TicketPaymentAgreement;
import com.quavatra.android.salzburgag.data.database.entities.TicketProfile;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The repositories as TicketStore uses them: each opens the store, works and closes. */
public class TicketRepositoryTest extends AppTestBase {

    @Before
    public void emptyTicketStore() {
        // Deleting the whole store before each test keeps rows from other tests, including the UI
        // tests, out of the counts.
        Realm.deleteRealm(TicketStore.getRealm());
    }

    /**
     * Builds an unmanaged ticket carrying only the fields these tests sort and look up by.
     */
    private static TicketData ticket(String orderId, long validFrom, boolean expired) {
        TicketData t = new TicketData();
        t.setOrderId(orderId);
        t.setValidFrom(validFrom);
        t.setExpired(expired);
        return t;
    }

    private static TicketProfile profile(String id) {
        TicketProfile p = new TicketProfile();
        p.setProfileId(id);
        return p;
    }

    @Test
    public void ticketsAreSavedByOrderIdListedNewestFirstAndDeleted() {
        TicketDataRepository repo = new TicketDataRepository();
        repo.save(ticket("A", 1000, false));
        repo.save(ticket("B", 3000, false));
        repo.save(ticket("C", 2000, false));
        // Same order id as the first save: it replaces that row instead of adding a fourth, which
        // is why the count is 3 and A reads as expired.
        repo.save(ticket("A", 1000, true));
        repo.close();

        repo = new TicketDataRepository();
        List<TicketData> all = repo.findAll();
        assertEquals(3, all.size());
        // Sorted by validFrom descending: B at 3000, C at 2000, A at 1000.
        assertEquals("B", all.get(0).getOrderId());
        assertEquals("C", all.get(1).getOrderId());
        assertTrue(repo.findById("A").isExpired());
        repo.deleteById("C");
        assertNull(repo.findById("C"));
        assertEquals(2, repo.findAll().size());
        repo.deleteAll();
        assertTrue(repo.findAll().isEmpty());
        repo.close();
    }

    @Test
    public void profileIsInsertedOnceChangedInPlaceAndItsAgreementsFoundAndCleared() {
        TicketProfileRepository profiles = new TicketProfileRepository();
        assertNotNull(profiles.insert(profile("P1")));
        // a second insert under the same key is refused, and the store stays usable
        assertNull(profiles.insert(profile("P1")));
        // A managed object, so its setters must run between beginTransaction and commitTransaction
        // or Realm rejects the write.
        TicketProfile stored = profiles.findAll().get(0);
        profiles.beginTransaction();
        stored.setMailAddress("a@b.example");
        // The agreement is added to the managed list, which stores it with the profile in the same
        // transaction.
        stored.getPaymentAgreements().add(new TicketPaymentAgreement("Visa", "PAY1"));
        profiles.commitTransaction();
        profiles.close();

        profiles = new TicketProfileRepository();
        assertEquals(1, profiles.findAll().size());
        assertEquals("a@b.example", profiles.findAll().get(0).getMailAddress());
        TicketPaymentAgreementRepository agreements = new TicketPaymentAgreementRepository();
        // The agreement is found by the second constructor argument, "PAY1", and carries the
        // first, "Visa", as its name.
        assertEquals("Visa", agreements.findById("PAY1").getName());
        agreements.deleteAll();
        agreements.close();
        // The profile's list only refers to the agreement rows, so deleting those rows empties it.
        assertTrue(profiles.findAll().get(0).getPaymentAgreements().isEmpty());
        profiles.deleteAll();
        assertTrue(profiles.findAll().isEmpty());
        profiles.close();
    }
}
