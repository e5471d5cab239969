/*
 * Runs the real launch path under Robolectric. It asks the package manager for the launch intent
 * and builds whichever activity the manifest names. It lets the paused version check run against
 * the loopback store page. Then it builds the activity started next and checks that it is the
 * dashboard and that the launcher is finishing.
 */
package com.calvalor.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.calvalor.pcs.squares.activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as Android runs it: the manifest's launcher activity, with the store page on
 * 127.0.0.1 giving the installed version, goes on to the dashboard. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherReachesDashboard() throws Exception {
        try (StorePage store = new StorePage(StorePage.page("1.0"))) {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Class.forName returns Class<?>, hence the unchecked cast that the annotation
            // silences.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started: " + launcher.getSimpleName());
            // Until this runs, the check sits in the paused executor and nothing has been started,
            // so getNextStartedActivity would return null.
            store.runChecks();

            Intent next = shadowOf(splash).getNextStartedActivity();
            // asSubclass checks the type at run time instead of relying on an unchecked cast.
            Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Reached screen: " + reached.getClass().getSimpleName());
            assertEquals(DashboardActivity.class, reached.getClass());
            assertTrue(splash.isFinishing());
        }
    }
}
