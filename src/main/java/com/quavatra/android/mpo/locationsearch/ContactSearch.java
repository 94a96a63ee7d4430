/*
 * Finds device contacts whose display name matches a query and turns each of their postal
 * addresses into a Location. A filter query on the contacts provider picks the candidate contacts,
 * then a second query per contact reads its structured postal rows. Each postal row whose contact
 * name contains the query, ignoring case, yields one Location of type "contact", so a contact with
 * no postal rows yields nothing. Any exception is logged and the locations collected before it are
 * returned.
 */
package com.quavatra.android.mpo.locationsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * This final class searches the Android phone for contacts containing a given search string.
 */
public final class ContactSearch {

	@SuppressLint("DefaultLocale")
	public static List<Location> findContactLocations(Context context, String query) {
		List<Location> result = new ArrayList<>();

		Cursor cur = null;
		Cursor structuredPostalCur = null;
		try {
			// The provider's filter URI does the first match on the encoded query, and only the
			// name and id columns are fetched, since the id is needed for the postal lookup.
			cur = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query)),
					new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID }, null, null, null);
			while (cur.moveToNext()) {
				String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

				// retrieve postal address for one contact
				String where = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + contactId;
				// At most one postal cursor is open at a time: the previous contact's cursor is
				// closed before the next query replaces it, and the finally block closes the last
				// one.
				if (structuredPostalCur != null) {
					structuredPostalCur.close();
				}
				structuredPostalCur = context.getContentResolver()
						.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, where, null, null);

				while (structuredPostalCur.moveToNext()) {
					// Keeps only names containing the query as a case-insensitive substring, e.g.
					// query "ann" keeps "Joanna" but drops any provider match whose name lacks
					// "ann".
					if (name.toLowerCase().contains(query.toLowerCase())) {
						String street = structuredPostalCur.getString(structuredPostalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));

						String city = structuredPostalCur.getString(structuredPostalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
						String country = structuredPostalCur.getString(structuredPostalCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));

						// Address is the street followed by ", city" when a city exists: street
						// "Main St 1" and city "Springfield" give "Main St 1, Springfield", while
						// a null street gives ", Springfield"; the country is only logged.
						String address = street != null ? street : "";
						if (city != null) {
							address += ", " +city;
						}

						LogFacade.debug(name + " - street: " + street + " " + city + " " + country);

						Location location = new Location(name, name, address, "contact");
						result.add(location);
					}
				}

			}

		}
		catch (Exception e) {
			LogFacade.error(e, "could not load contacts");
		}
		finally {
			// Runs on every path, including after an exception, so neither cursor stays open.
			if (structuredPostalCur != null) {
				structuredPostalCur.close();
			}
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}

}
