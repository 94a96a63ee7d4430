/*
 * Runs the sync twice and checks that a POI category deselected in between stays deselected after
 * the second sync instead of being selected again.
 */
package com.quavatra.android.mpo.service;

import android.content.Context;

import com.quavatra.android.mpo.StartBase;
import com.quavatra.android.mpo.data.FavoritesStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncServiceTest extends StartBase {

    @Test
    public void theNextSyncSendsTheStoredTimestampsSoACategoryTheUserTurnedOffStaysOff() {
        Context app = RuntimeEnvironment.getApplication();
        SyncService.launch(app);
        runSync();
        // The first sync selects category 101 on its own.
        assertTrue(FavoritesStore.getSelectedPoiCategoryIds().contains(101L));
        FavoritesStore.setPoiCategorySelected(101L, false);
        SyncService.launch(app);
        runSync();
        assertFalse(FavoritesStore.getSelectedPoiCategoryIds().contains(101L));
    }
}
