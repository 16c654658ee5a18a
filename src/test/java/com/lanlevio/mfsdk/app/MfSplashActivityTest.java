package com.lanlevio.mfsdk.app;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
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

    /** Creates the activity of the app's launch intent. */
    @Before
    public void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        splash = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create();
    }

    /** Lets the fade run to its end; gives the permission request, if any. */
    private PermissionsRequest fade() {
        splash.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash.get()).getLastRequestedPermission();
    }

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
        fade.getTransformation(0, t);
        assertEquals(0f, t.getAlpha(), 0.001f);
        fade.getTransformation(2000, t);
        assertEquals(1f, t.getAlpha(), 0.001f);
        assertEquals(2000, fade.getDuration());
    }

    @Test
    public void afterTheFadeTheTenPermissionsAreRequested() throws Exception {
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

    private boolean finishesAfterAnswer(int result) {
        PermissionsRequest request = fade();
        assertFalse(splash.get().isFinishing());
        if (result == PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash.get().isFinishing();
    }

    @Test
    public void splashFinishesWhenThePromptIsDenied() {
        assertTrue(finishesAfterAnswer(PERMISSION_DENIED));
    }

    @Test
    public void splashFinishesWhenThePromptGrantsEverything() {
        assertTrue(finishesAfterAnswer(PERMISSION_GRANTED));
    }

    @Test
    public void splashFinishesWithoutAskingWhenTheAppTargetsBelow23() {
        splash.get().getApplicationInfo().targetSdkVersion = 22;
        assertNull(fade());
        assertTrue(splash.get().isFinishing());
    }
}
