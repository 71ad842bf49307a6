package cz.galvazo.fireposlite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android would do it, under Robolectric (the host): the launcher activity from
 * the manifest's MAIN/LAUNCHER intent, with the server stand-in running. Prints what each screen
 * shows as the app moves on: a new installation reaches registration, whose form is sent.
 * Not a test: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startStandIn();
        TestSupport.deviceId();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);

        Activity screen = show(Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get());
        while ((launch = shadowOf(app).getNextStartedActivity()) != null) {
            screen = show(Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get());
        }

        // Registration: the form as a shop owner fills it in, sent to the licence server.
        if (screen.findViewById(R.id.regName) != null) {
            ((EditText) screen.findViewById(R.id.regName)).setText("Jana");
            ((EditText) screen.findViewById(R.id.regSurname)).setText("Nováková");
            ((EditText) screen.findViewById(R.id.regEmail)).setText("jana@example.org");
            ((EditText) screen.findViewById(R.id.regPhone)).setText("777123456");
            ((EditText) screen.findViewById(R.id.regPsc)).setText("11000");
            ((EditText) screen.findViewById(R.id.regPin)).setText("1234");
            ((CheckBox) screen.findViewById(R.id.condition_box)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.condition_2_box)).setChecked(true);
            System.out.println("> tap \"" + ((Button) screen.findViewById(R.id.button_register_nonPaid)).getText() + "\"");
            screen.findViewById(R.id.button_register_nonPaid).performClick();
            System.out.println("[dialog] " + TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        System.out.println("   " + TestSupport.texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }
}
