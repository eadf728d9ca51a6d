/*
 * A single test meant to be run by hand. It reads the launcher activity from the package manager
 * instead of naming it, so it follows whatever the manifest declares, and it relies on AppRule for
 * waiting, collecting the shown texts and taking the screenshot.
 */
package com.lz.localgamejylxly;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way the phone does (README: mvn -q test -Dtest=StartApp): the manifest's
 * launcher activity is created, started and resumed, the main looper runs until the first screen
 * has settled, and the texts it shows are printed and a screenshot saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next step then fails with NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name from the intent and narrowed with asSubclass, which throws
        // ClassCastException if it is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // let the server answers, ad callbacks and animations run
        AppRule.idleUntil(() -> false);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : AppRule.shownTexts(activity)) {
            System.out.println(text);
        }
        File png = new File("target/start.png");
        AppRule.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
