package com.lanlevio.mfsdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MfSplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Creates the activity that the package manager gives as the app's launch intent. */
    private ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create();
    }

    /** Shows the splash and lets its fade run to the end. */
    private static Activity fade(ActivityController<? extends Activity> splash) {
        splash.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return splash.get();
    }

    @Test
    public void launcherShowsSplashWithoutTitleAndFadesItsImageIn() throws Exception {
        Activity activity = launch().get();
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
        ActivityController<? extends Activity> splash = launch();
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());
        String[] asked = shadowOf(fade(splash)).getLastRequestedPermission().requestedPermissions;
        assertEquals(10, asked.length);
        String[] declared = app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertEquals(new HashSet<>(Arrays.asList(declared)), new HashSet<>(Arrays.asList(asked)));
    }
}
