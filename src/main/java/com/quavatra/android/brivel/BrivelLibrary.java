/*
 * Checks at startup that the base, entities and Joda-Time libraries can be loaded, initializing
 * the first two in that order and throwing DependencyNotFoundError at the first one that is
 * missing.
 */
package com.quavatra.android.brivel;

import com.quavatra.android.brivel.base.BrivelBase;
import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;
import com.quavatra.android.brivel.entities.BrivelEntities;

public class BrivelLibrary {

	/**
	 * Each availability check comes before its initialize call, so a missing library raises the
	 * named error instead of a class-loading failure inside the call; Joda-Time is only checked.
	 */
	public static void initialize() {
        // check dependencies & class availability
        if (!ClassChecker.isClassAvailable("com.quavatra.android.brivel.base.BrivelBase")) {
            throw new DependencyNotFoundError("Brivel-Base", "5.0.19");
        }
        BrivelBase.initialize();

		if (!ClassChecker.isClassAvailable("com.quavatra.android.brivel.entities.BrivelEntities")) {
			throw new DependencyNotFoundError("Brivel-Entities", "5.0.19");
		}
		BrivelEntities.initialize();

		if (!ClassChecker.isClassAvailable("org.joda.time.DateTime")) {
			throw new DependencyNotFoundError("Joda-Time", "joda-time:joda-time:2.9.7");
		}
	}
}
