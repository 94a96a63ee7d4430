/*
 * Each test gets touch mode, and every activity started through start is tracked so
 * closeActivities can drive it to destroyed, both before the next start and after the test. The
 * helpers advance Robolectric's main looper: tap and shown idle it, settle also moves the clock
 * and draws frames, and tutorial and find read back what is on screen.
 */
package com.quavatra.android.mpo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.TutorialView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a touch-screen device starts it, with helpers for the start, the sync service and
 * the drawn screen; activities a test started are closed after it, as the app's statics outlive them.
 */
public abstract class StartBase extends AppTestBase {
    /**
     * Controllers of the activities started by start, cleared once they are closed.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void touchScreen() {
        // Set before each test, so views behave as on a touch device and not as under keyboard
        // navigation.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : started) {
            // Activities already destroyed are skipped so their lifecycle is not driven a second
            // time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** Starts the activity, after closing the ones started before, as when the user comes back to the app. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        closeActivities();
        // setup() takes the new activity through create, start and resume until it is visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Runs the sync service the app started last, as Android would, until it has stopped. */
    protected static void runSync() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent, sync = null;
        // Drains every started-service intent queued so far and keeps the last one for
        // SyncService; the others are dropped from the queue.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(SyncService.class.getName())) {
                sync = intent;
            }
        }
        // Creates the service with that intent and delivers one start command with flags 0 and
        // start id 1.
        final ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // Returns only once the service has stopped itself; the idle after destroy lets work it
        // posted to the main thread run.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main thread run, as after a user's tap. */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, frame by frame with the window drawn, so animations such as the drawer's end. */
    protected static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A decor view not yet laid out has 0 width or height, and createBitmap rejects 0, so each
        // side is at least 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // Ten steps of 100 ms advance the looper clock by 1 s in all, with a draw after each so
        // animations driven by drawing progress.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(canvas);
        }
    }

    protected static boolean drawerOpen(BaseActivity activity) {
        return activity.isDrawerOpen();
    }

    protected static Fragment shown(FragmentActivity activity) {
        // Runs pending main-thread work first, such as a fragment transaction a click has just
        // committed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.ft_mpo_main_layout);
    }

    /** The caption of the tutorial overlay on the screen, or null. */
    protected static String tutorial(Activity activity) {
        TutorialView view = find(activity.getWindow().getDecorView(), TutorialView.class);
        return view == null ? null : ((TextView) view.findViewById(com.quavatra.android.tutoriallib.R.id.ft_tutoriallib_captionText)).getText().toString();
    }

    /** Taps the button of the tutorial overlay on the screen. */
    protected static void dismissTutorial(Activity activity) {
        // Expects an overlay to be shown: with none, find returns null and this call throws a
        // NullPointerException.
        find(activity.getWindow().getDecorView(), TutorialView.class)
                .findViewById(com.quavatra.android.tutoriallib.R.id.ft_tutoriallib_actionButton).performClick();
    }

    /** The first shown view of the type in the tree. */
    protected static <V extends View> V find(View v, Class<V> type) {
        // A view that is not shown hides its whole subtree, so that subtree is skipped; the search
        // is depth-first and checks a view before its children.
        if (!v.isShown()) {
            return null;
        }
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
