/*
 * A JUnit rule that runs before each Robolectric test. It starts one GameServer for the whole JVM
 * and points the lz.server property at it. It then resets static state that would otherwise carry
 * over from the previous test: the lifecycle singletons, AppManager's activity list, the next pay
 * result and Glide. Its static helpers launch IndexActivity to the main page, make WeChat look
 * installed, pump the main looper alongside real time, and read or draw what is on screen.
 */
package com.lz.localgamejylxly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.utils.AppManager;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Does the host's part for tests and the start: the game-server stand-in on 127.0.0.1 with
 * lz.server pointing at it, and the lifecycle provider that the phone would create.
 */
public class AppRule extends ExternalResource {

    /**
     * Created on the first before() and reused by every later test. Tests count and filter its
     * recorded requests, so those requests accumulate across tests.
     */
    public static GameServer server;

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = GameServer.start(0);
        }
        // Set again on every test, using the URL the running server reports.
        System.setProperty("lz.server", server.url());
        // android.arch keeps process state in statics that outlive a test in the sandbox
        Class<?> dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher");
        ((AtomicBoolean) field(dispatcher, "sInitialized").get(null)).set(false);
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // Both counters go back to zero and pause and stop are marked as sent, the state of a
        // process that has not shown an activity yet. The fresh LifecycleRegistry drops observers
        // added by the previous test.
        field(ProcessLifecycleOwner.class, "mStartedCounter").set(owner, 0);
        field(ProcessLifecycleOwner.class, "mResumedCounter").set(owner, 0);
        field(ProcessLifecycleOwner.class, "mPauseSent").set(owner, true);
        field(ProcessLifecycleOwner.class, "mStopSent").set(owner, true);
        field(ProcessLifecycleOwner.class, "mRegistry").set(owner, new LifecycleRegistry(owner));
        // Creating the provider initialises the dispatcher and the process owner again for this
        // test's application. This only works because sInitialized was cleared above.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lz.localgamejylxly.lifecycle-trojan");
        // activities of an earlier test stay registered in the app's own static list
        ((List<?>) field(AppManager.class, "mActivityList").get(AppManager.getInstance())).clear();
        // Each test starts with the next payment not paid, so a test that wants a paid result has
        // to ask for it.
        WXAPIFactory.setNextPayPaid(false);
        // so does Glide, bound to the last test's application
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // tearDown is not public, so it is reached through reflection.
        tearDown.invoke(null);
    }

    /** Installs the WeChat app on the device, with a launcher activity. */
    public static void installWeChat() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes the com.tencent.mm package show up when the package
        // manager is asked for launcher activities.
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** Launches the app as the phone does, the privacy agreement given before, until the main page shows. */
    public static IndexActivity launchToMainPage() {
        return launchIndex().get();
    }

    /** {@link #launchToMainPage()}, giving the controller that drives the activity's lifecycle. */
    public static ActivityController<IndexActivity> launchIndex() {
        // setup() runs create, start and resume. The wait that follows needs both the splash
        // layout gone and a user id stored, and the user id arrives only through the server's
        // reply.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = controller.get();
        idleUntil(() -> index.findViewById(R.id.ll_splashad).getVisibility() == View.GONE
                && !TextUtils.isEmpty(SharedPreferencesUtil.getInstance(index).getUserid()));
        return controller;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones, so callers
        // must name the class that declares the field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper, its clock going on with the real one (HTTP and ad callbacks arrive there), until the condition holds or 5 s pass. */
    public static boolean idleUntil(BooleanSupplier done) {
        // The wait is bounded by 5000 ms of wall time. Each pass advances the looper's clock by 10
        // ms, checks the condition, and then sleeps 10 ms so work on other threads can post its
        // results.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false, the same result as a timeout.
                return false;
            }
        }
        return false;
    }

    /** The texts a user sees: the activity's shown TextViews, then those of a showing dialog. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only shown TextViews with non-empty text are added. A view group is still descended into
        // even when it is not shown, but its hidden TextViews fail this check.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // a shown, clickable child as large as its parent is a page that covers the ones below it
            int top = 0;
            // Scans from the topmost child down to index 1 and stops at the first shown, clickable
            // child as large as its parent. Collection then starts at that child. For example,
            // with children 0 to 3 and child 2 full-size, top is 2, so only children 2 and 3 are
            // read.
            for (int i = group.getChildCount() - 1; i > 0 && top == 0; i--) {
                View child = group.getChildAt(i);
                if (child.isShown() && child.isClickable() && child.getWidth() == group.getWidth()
                        && child.getHeight() == group.getHeight()) {
                    top = i;
                }
            }
            for (int i = top; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity and a showing dialog (centred over it) into a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, so the activity must have been laid out; a
        // width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Dims everything drawn so far before the dialog is drawn over it.
            canvas.drawColor(0x99000000);
            // Centres the dialog. For a 1080 × 1920 decor and a 900 × 600 dialog, the canvas
            // shifts by 90 and 660.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Creates any missing parent directories so the caller can name a file in a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
