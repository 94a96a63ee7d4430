/*
 * Checks that the manifest's application class is QandoApplication and that SplashActivity and
 * MainActivity each complete setup (create, start, resume, visible) without throwing.
 */
package com.quavatra.android.salzburgag;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class SmokeTest extends AppTestBase {
    @Test
    public void starts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QandoApplication);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
