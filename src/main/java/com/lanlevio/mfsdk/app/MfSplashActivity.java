/*
 * Shows a splash layout, fades one of its views in over two seconds, then either closes at once or
 * first asks for a set of runtime permissions. When the fade ends, requestGamePermissions runs
 * only if both the app's target SDK and the device are at API 23 (M) or higher; otherwise the
 * splash finishes. System permission results are passed to EasyPermissions. It then either calls
 * onPermissionsDenied or reruns the method tagged with GRANTED once everything is granted. Each
 * shown exit path ends in onMfSplashStop.
 */
package com.lanlevio.mfsdk.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lanlevio.platfrom.utils.ResourceUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MfSplashActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    private static final int GRANTED = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "activity_splash_yzx"));
        // 透明度的渐变
        final AlphaAnimation anima = new AlphaAnimation(0, 1);
        anima.setRepeatMode(Animation.REVERSE);
        anima.setRepeatCount(0);

        anima.setDuration(2000);
        // The layout must contain a view whose id name is "spl". If it doesn't, getIdentifier
        // returns 0 and findViewById returns null.
        findViewById(getResources().getIdentifier("spl",
                "id", getPackageName())).startAnimation(anima);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int targetSdkVersion = getApplicationInfo().targetSdkVersion;
                System.out.println("sdkVersion:"+targetSdkVersion);
                // Example: a target SDK of 22 on an API 26 device skips the request and finishes.
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestGamePermissions();
                    } else {
                        onMfSplashStop();
                    }
                } else {
                    System.out.println("sdkVersion:onMfSplashStop"+targetSdkVersion);
                    onMfSplashStop();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @AfterPermissionGranted(GRANTED)
    private void requestGamePermissions() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // If every permission is already held, the splash ends here. On a GRANTED rerun this check
        // now passes.
        if (EasyPermissions.hasPermissions(this, perms)) {
            onMfSplashStop();
        } else {
            // The rationale text is shown only when the platform asks for one. Results come back
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "游戏需要一些权限才能正常运行,给您带来更好的游戏体验", GRANTED, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // onPermissionsDenied or the GRANTED rerun ends the splash.
    }

    public void onMfSplashStop() {
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, of any one permission, still closes the splash.
        onMfSplashStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, neither the callbacks nor the annotated rerun would fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
