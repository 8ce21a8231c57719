package com.ralbetor.ttp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ralbetor.ttp.stub.PaymentServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The payment bridge, MainUnityActivity, with the payment server stand-in, and a follower of the screens it opens. */
public abstract class PaymentScreens {
    /**
     * Stack of open screens, top first; the bridge is pushed first and is never popped, so
     * settle() always has a top.
     */
    protected final ArrayDeque<Activity> screens = new ArrayDeque<Activity>();
    /**
     * Maps a started screen to {caller, intent}, so its result can be handed to the caller when it
     * finishes.
     */
    protected final Map<Activity, Object[]> requests = new HashMap<Activity, Object[]>();
    protected MainUnityActivity unity;

    @Before
    public void startBridge() throws Exception {
        PaymentServer.start();
        // closeResult() reads message 0, so this test's messages must start from an empty list.
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(MainUnityActivity.class).setup().get();
        screens.push(unity);
    }

    @After
    public void stopServer() {
        PaymentServer.stop();
        PaymentServer.reset();
    }

    /** A payment worker thread that has not yet finished or reached its message loop. */
    protected static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(t.getValue());
            // The test thread is skipped because its own stack contains the package; a worker
            // parked in Looper.loop counts as idle.
            if (t.getKey() != Thread.currentThread() && stack.contains("com.ralbetor.ttp.") && !stack.contains("Looper.loop")) return true;
        }
        return false;
    }

    /** Follows the screens as Android would (results, forwarded results) until nothing moves; returns the top one. */
    protected Activity settle() throws Exception {
        // quiet starts at the current time, so settle() waits at least 300 ms with nothing moving,
        // and at most 15 s.
        long end = System.currentTimeMillis() + 15000;
        for (long quiet = end - 15000; System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Worker loopers are drained before the main looper runs, so views are never laid out
            // on two threads at once.
            quietWorkers();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Duration due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            // A main-looper task due within 100 ms of the current uptime counts as movement; a
            // zero time means nothing is scheduled.
            if (working() || !due.isZero() && due.toMillis() < SystemClock.uptimeMillis() + 100) quiet = System.currentTimeMillis();
            Activity top = screens.peek();
            // Plain startActivity calls also arrive here, with requestCode -1.
            IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                // Only explicit intents are followed; an intent without a component would throw
                // here.
                Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(type, next.intent).setup().get();
                // A forwarding screen hands its pending request to the new screen, so the result
                // skips it and reaches the original caller.
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) requests.put(a, requests.remove(top));
                else if (next.requestCode >= 0) requests.put(a, new Object[] { top, next.intent });
                screens.push(a);
                quiet = System.currentTimeMillis();
            } else if (top.isFinishing() && top != unity) {
                screens.pop();
                Object[] request = requests.remove(top);
                // The result is delivered only if the caller is still open.
                if (request != null && screens.contains(request[0])) {
                    shadowOf((Activity) request[0]).receiveResult((Intent) request[1], shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                quiet = System.currentTimeMillis();
            }
        }
        // After the 15 s cap this is the top screen, even if things are still moving.
        return screens.peek();
    }

    /** Lets the worker threads' loopers (which show the SDK's dialogs) run dry, so that one thread at a time lays views out. */
    protected static void quietWorkers() throws Exception {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Each live worker looper gets up to 2 s; they are waited on one after another.
            for (long end = System.currentTimeMillis() + 2000; looper != Looper.getMainLooper() && looper.getThread().isAlive()
                    && !shadowOf(looper).isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(5);
        }
    }
}
