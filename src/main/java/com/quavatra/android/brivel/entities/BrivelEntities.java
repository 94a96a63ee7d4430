/*
 * Verifies that required library classes can be loaded and throws DependencyNotFoundError naming
 * the first one missing.
 */
package com.quavatra.android.brivel.entities;

import com.quavatra.android.brivel.base.BrivelBase;
import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;

public class BrivelEntities {
    public static void initialize() {
        if (!ClassChecker.isClassAvailable("com.quavatra.android.brivel.base.BrivelBase")) {
            throw new DependencyNotFoundError("Brivel-Base", "5.0.19");
        }

        // Base is initialized only after its class is found and before the later checks, so a
        // missing JSON or Joda-Time library fails with base already initialized.
        BrivelBase.initialize();

        if (!ClassChecker.isClassAvailable("com.quavatra.brivel.enums.EnumPoiType")) {
            throw new DependencyNotFoundError("Brivel-JSON", "com.quavatra:brivel_json:0.2.52");
        }

        if (!ClassChecker.isClassAvailable("org.joda.time.DateTime")) {
            throw new DependencyNotFoundError("Joda-Time", "joda-time:joda-time:2.9.7");
        }
    }
}
