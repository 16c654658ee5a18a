/*
 * Robolectric tests for the app's launcher splash screen. Each test builds the launch activity,
 * drives it to visible and idles the main looper so the fade ends, then checks what follows. The
 * tests check that the window has no title, that the image fades in, that the declared permissions
 * are requested, and that the activity finishes either at once or after the answer, calling
 * onMfSplashStop exactly once.
 */
package com.lanlevio.mfsdk.app;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MfSplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> splash;

    @Before
    public void launch() throws Exception {
        // The launcher activity is resolved from the manifest rather than named, and only create()
        // runs here. Tests can then grant permissions or change the target SDK before fade()
        // starts the activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        splash = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create();
    }

    /** Ends the fade; gives the permission request, if any. */
    private PermissionsRequest fade() {
        splash.start().postCreate(null).resume().visible();
        // Idling runs the posted animation frames and its end callback. Without this, no
        // permission request would be seen.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash.get()).getLastRequestedPermission();
    }

    /**
     * The permissions the manifest requests are compared with the asked ones as sets, so order and
     * duplicates do not matter.
     */
    private String[] declared() throws Exception {
        return app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    @Test
    public void launcherShowsSplashWithoutTitleAndFadesItsImageIn() {
        Activity activity = splash.get();
        assertTrue(activity instanceof MfSplashActivity);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ImageView image = activity.findViewById(
                activity.getResources().getIdentifier("spl", "id", app.getPackageName()));
        Animation fade = image.getAnimation();
        Transformation t = new Transformation();
        // Sampling at 0 ms and 2000 ms shows alpha going from fully transparent to opaque over the
        // whole duration.
        fade.getTransformation(0, t);
        assertEquals(0f, t.getAlpha(), 0.001f);
        fade.getTransformation(2000, t);
        assertEquals(1f, t.getAlpha(), 0.001f);
        assertEquals(2000, fade.getDuration());
    }

    @Test
    public void afterTheFadeTheTenPermissionsAreRequested() throws Exception {
        // Nothing is requested right after create(); the request waits for the fade.
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());
        String[] asked = fade().requestedPermissions;
        assertEquals(10, asked.length);
        assertEquals(new HashSet<>(asList(declared())), new HashSet<>(asList(asked)));
    }

    @Test
    public void splashFinishesWhenPermissionsWereAlreadyGranted() throws Exception {
        shadowOf(app).grantPermissions(declared());
        assertNull(fade());
        assertTrue(splash.get().isFinishing());
    }

    /**
     * Counts onMfSplashStop calls so the tests can show the stop runs once, not once per path.
     */
    public static class Counting extends MfSplashActivity {
        int stops;

        @Override
        public void onMfSplashStop() {
            stops++;
            super.onMfSplashStop();
        }
    }

    /** Denies the first {@code denied} asked, grants the rest; gives the stops. */
    private int stopsAfterAnswer(int denied) {
        // This replaces the launcher activity built in launch() with the counting subclass.
        splash = Robolectric.buildActivity(Counting.class).create();
        PermissionsRequest request = fade();
        assertFalse(splash.get().isFinishing());
        String[] perms = request.requestedPermissions;
        // For example, with denied = 1 and ten permissions, perms[1..9] are granted and only
        // results[0] is PERMISSION_DENIED. The other entries stay 0, which is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Arrays.copyOfRange(perms, denied, perms.length));
        int[] results = new int[perms.length];
        Arrays.fill(results, 0, denied, PERMISSION_DENIED);
        splash.get().onRequestPermissionsResult(request.requestCode, perms, results);
        assertTrue(splash.get().isFinishing());
        return ((Counting) splash.get()).stops;
    }

    @Test
    public void splashStopsOnceWhenThePromptGrantsEverything() {
        assertEquals(1, stopsAfterAnswer(0));
    }

    @Test
    public void splashStopsOnceWhenThePromptDeniesSome() {
        assertEquals(1, stopsAfterAnswer(1));
    }

    @Test
    public void splashFinishesWithoutAskingWhenTheAppTargetsBelow23() {
        // Lowering the target SDK before fade() means no runtime request is made.
        splash.get().getApplicationInfo().targetSdkVersion = 22;
        assertNull(fade());
        assertTrue(splash.get().isFinishing());
    }
}
