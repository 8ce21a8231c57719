package com.renvetec.p2_raiders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbetor.ttp.stub.PaymentServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the plug-in the way Unity does (README: the start command): builds the bridge activity,
 * calls the bridge method with the arguments given, follows each activity that opens as Android
 * would and hands its result back when it finishes. Prints each screen, toast, dialog and
 * UnitySendMessage, and stops when no screen moves any more (a screen waits for input).
 * -Dbridge=class (default ToybeeActivity) -Dcall=method -Dargs=a,b,c (a String[] argument as x;y)
 * -Dclick=a;b (the texts a user taps, in turn, when a dialog or the screen shows them; id=text types the text into the view
 * with that resource id, {sms} being the last code the payment stand-in sent); several calls: -Dcall=A+B -Dargs=a1,a2+b1
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /** A started screen, the screen that started it and the request code it was started with. */
    static class Screen {
        Activity activity;
        Activity parent;
        int requestCode;
        /** A tab's content: a child of the tab screen (parent), which finishes with it as finishFromChild does. */
        boolean child;
        /** For a tab screen, the tab whose content runs. */
        int tab = -1;
    }

    @Test
    public void run() throws Exception {
        // The stand-in servers: each starts on 127.0.0.1 and sets the setting that points the code at it.
        System.setProperty("login.server", com.pelnetec.login.server.LoginServer.start());
        PaymentServer.start();
        PaymentServer.sampleItems();
        PaymentServer.storeItems();
        com.android.vending.billing.IabHelper.products.put("p2.gem100", "₩1,100");
        com.jalbenex.payment.server.CarrierBillingServer.start();
        com.jalbenex.payment.server.CarrierBillingServer.addMerchant("MOLAPP0001", "MOLSECRET0001");

        Class<? extends Activity> bridgeClass = Class.forName(System.getProperty("bridge", "com.ixlevo.toybeeplugin.ToybeeActivity")).asSubclass(Activity.class);
        Activity bridge = Robolectric.buildActivity(bridgeClass).setup().get();
        System.out.println("screen: " + bridgeClass.getName());
        String call = System.getProperty("call");
        if (call == null) {
            System.out.println("no -Dcall given: the bridge waits for Unity");
            return;
        }
        // Splitting with limit -1 keeps empty groups so each call lines up with its own arguments:
        // "a++b" gives three groups, and the middle call gets none.
        String[] calls = call.split("\\+");
        String[] argTexts = System.getProperty("args", "").split("\\+", -1);
        for (int c = 0; c < calls.length; c++) {
            call(bridge, calls[c], c < argTexts.length ? argTexts[c] : "");
            // Runs the work each call posted before the next call starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        follow(bridge);
    }

    /** Calls one bridge method as Unity does, its arguments converted to the parameters' types. */
    private static void call(Activity bridge, String call, String argText) throws Exception {
        // A limit of -1 keeps trailing empty arguments: "x," gives the two arguments "x" and "".
        String[] args = argText.isEmpty() ? new String[0] : argText.split(",", -1);
        Method method = null;
        // When two public overloads have the same number of parameters, the last one in getMethods
        // order wins, and that order is not fixed.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(call) && m.getParameterTypes().length == args.length) method = m;
        }
        if (method == null) throw new IllegalArgumentException(call + " with " + args.length + " arguments is not on " + bridge.getClass().getName());
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Any parameter an Activity fits (Activity, Context, Object) gets the bridge, and its
            // text is ignored. A String[] argument splits on ';'.
            if (types[i] == int.class) values[i] = Integer.parseInt(args[i]);
            else if (types[i] == long.class) values[i] = Long.parseLong(args[i]);
            else if (types[i] == boolean.class) values[i] = Boolean.parseBoolean(args[i]);
            else if (types[i] == String[].class) values[i] = args[i].split(";");
            else if (types[i].isAssignableFrom(Activity.class)) values[i] = bridge;
            else values[i] = args[i];
        }
        System.out.println("Unity calls " + call + "(" + argText + ")");
        method.invoke(bridge, values);
    }

    private void follow(Activity bridge) throws Exception {
        List<Screen> stack = new ArrayList<Screen>();
        Screen root = new Screen();
        root.activity = bridge;
        stack.add(root);
        int sent = 0;
        int texted = 0;
        // An unset -Dclick splits to one empty entry. Removing it leaves no taps.
        List<String> clicks = new ArrayList<String>(java.util.Arrays.asList(System.getProperty("click", "").split(";")));
        clicks.remove("");
        Dialog lastDialog = null;
        String lastToast = null;
        // The run stops after 3 s with nothing moving, or 60 s in all.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            // Advances the paused main looper by 100 ms, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean moved = false;
            Screen from = stack.get(stack.size() - 1);
            Activity top = from.activity;
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            // Adding each one at index 0 reverses the order the shadow hands them out. They are
            // then pushed in turn.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                Intent intent = next.intent;
                // An implicit intent is only printed and never started.
                if (intent.getComponent() == null) {
                    System.out.println("outside intent: " + intent);
                    continue;
                }
                // Every screen started in this pass gets the same starter, the top screen from
                // before the pass.
                start(stack, from, intent, next.requestCode);
                moved = true;
            }
            // Tab content as Android's LocalActivityManager runs it: the current tab's intent, in place of the one shown.
            Screen shown = stack.get(stack.size() - 1);
            // A tab's content has the tab screen as its parent. Otherwise the shown screen itself
            // may hold the TabHost.
            Screen tabs = shown.child ? parentOf(stack, shown.parent) : shown;
            TabHost tabHost = tabs.activity.findViewById(android.R.id.tabhost);
            // tab starts at -1, so the first current tab of a new TabHost is started.
            if (tabHost != null && tabHost.getCurrentTab() != tabs.tab && !tabs.activity.isFinishing()) {
                if (shown.child) {
                    // Cleared first, so the old content's finish doesn't also finish the tab
                    // screen.
                    shown.child = false;
                    shown.activity.finish();
                }
                tabs.tab = tabHost.getCurrentTab();
                // Request code -1 means no result is handed back when this content finishes.
                start(stack, tabs, shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent(), -1).child = true;
                moved = true;
            }
            // Walks down so removal keeps the indexes ahead valid. Index 0, the bridge, is never
            // removed.
            for (int i = stack.size() - 1; i > 0; i--) {
                Screen screen = stack.get(i);
                if (screen.activity.isFinishing()) {
                    stack.remove(i);
                    ShadowActivity shadow = shadowOf(screen.activity);
                    System.out.println("finished: " + screen.activity.getClass().getName() + " (result " + shadow.getResultCode() + ")");
                    // The result is handed back only while the requester is on the stack. parentOf
                    // gives null for a gone screen, and the stack never contains null.
                    if (screen.requestCode >= 0 && stack.contains(parentOf(stack, screen.parent))) {
                        shadowOf(screen.parent).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // The tab screen is then removed as a finished screen in its turn.
                    if (screen.child) screen.parent.finish();
                    moved = true;
                }
            }
            // texted counts the SMS already printed, so each one prints once.
            for (; texted < PaymentServer.sms.size(); texted++) {
                System.out.println("sms to " + PaymentServer.sms.get(texted)[0] + ": " + PaymentServer.sms.get(texted)[1]);
                moved = true;
            }
            // Only a change in the message count counts as movement here.
            synchronized (UnityPlayer.messages) {
                if (UnityPlayer.messages.size() != sent) moved = true;
                sent = UnityPlayer.messages.size();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each dialog object is printed once, however long it shows.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
                moved = true;
            }
            // Taps and typing go to a showing dialog, else to the top screen.
            View window = (dialog != null && dialog.isShowing() ? dialog.getWindow() : stack.get(stack.size() - 1).activity.getWindow()).getDecorView();
            // The next tap or typing, once the screens have been still for a moment, on the view's own thread.
            String entry = clicks.isEmpty() || System.currentTimeMillis() - quietSince < 500 ? null
                    : clicks.get(0).replace("{sms}", PaymentServer.sms.isEmpty() ? "" : PaymentServer.sms.get(PaymentServer.sms.size() - 1)[1]);
            // An '=' past index 0 means typing: "code=1234" types 1234 into the view whose id is
            // named code in the bridge's package. {sms} becomes "" before any SMS.
            int typed = entry == null ? -1 : entry.indexOf('=');
            View choice = entry == null ? null : typed > 0 ? window.findViewById(bridge.getResources().getIdentifier(entry.substring(0, typed), "id", bridge.getPackageName())) : find(window, entry);
            // An entry that matches no shown view stays first and is tried again on the next pass.
            if (choice != null && choice.isShown()) {
                clicks.remove(0);
                System.out.println((typed > 0 ? "type: " : "click: ") + entry);
                // Posted, so the tap runs on the main looper at its next idle, not in the middle
                // of this pass.
                choice.post(() -> {
                    if (typed > 0) ((TextView) choice).setText(entry.substring(typed + 1));
                    else choice.performClick();
                });
                moved = true;
            } else if (entry != null && tab(tabs.activity, entry)) {
                // Reached when no shown view matches: the entry is tried as a tab title.
                System.out.println("click: " + clicks.remove(0));
                moved = true;
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            // A toast with the same text as the last one counts as no movement.
            if (toast != null && !toast.toString().equals(lastToast)) {
                lastToast = toast.toString();
                System.out.println("toast: " + lastToast);
                moved = true;
            }
            // Any movement restarts both the 3 s stop timer and the 500 ms wait before a tap.
            if (moved) quietSince = System.currentTimeMillis();
            else Thread.sleep(50);
        }
        Activity top = stack.get(stack.size() - 1).activity;
        System.out.println("waits for input: " + top.getClass().getName() + texts(top.getWindow().getDecorView()));
    }

    /**
     * Gives the Screen holding the activity, or null if that activity is no longer on the stack.
     */
    private static Screen parentOf(List<Screen> stack, Activity activity) {
        for (Screen screen : stack) {
            if (screen.activity == activity) return screen;
        }
        return null;
    }

    /** Switches to the tab whose title shows the text, as a tap on it does; false when no tab shows it. */
    private static boolean tab(Activity activity, String text) {
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Reads ShadowTabHost's private tabSpecs field by name.
        List<TabHost.TabSpec> specs = tabHost == null ? new ArrayList<TabHost.TabSpec>() : ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        for (int i = 0; i < specs.size(); i++) {
            // Matches the whole bracketed text that texts() writes, so "Shop" matches "[Shop]" but
            // not "[Shop now]".
            if (texts(shadowOf(specs.get(i)).getIndicatorAsView()).contains("[" + text + "]")) {
                tabHost.setCurrentTab(i);
                return true;
            }
        }
        return false;
    }

    /** Starts a screen from another as Android does; with FLAG_ACTIVITY_FORWARD_RESULT it takes over the starter's requester and request code. */
    private static Screen start(List<Screen> stack, Screen from, Intent intent, int requestCode) throws Exception {
        Screen screen = new Screen();
        screen.parent = from.activity;
        screen.requestCode = requestCode;
        // A forwarding screen reports to its starter's requester. The starter's code becomes -1,
        // so its own finish hands back nothing.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
            screen.parent = from.parent;
            screen.requestCode = from.requestCode;
            from.requestCode = -1;
        }
        System.out.println("screen: " + intent.getComponent().getClassName() + " (request " + screen.requestCode + ")");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(screen);
        screen.activity = Robolectric.buildActivity(type, intent).setup().get();
        return screen;
    }

    /** The innermost clickable view that shows the text. */
    private static View find(View view, String text) {
        // Children are searched first, in order, so the deepest matching view wins over a
        // clickable container.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // texts() includes descendants, so a clickable container matches when no clickable child
        // shows the text.
        return (view.isClickable() || view.hasOnClickListeners()) && texts(view).contains("[" + text + "]") ? view : null;
    }

    /** The visible texts under a view, so that a run can read what a screen or a dialog shows. */
    private static String texts(View view) {
        // Invisible and gone views drop out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // An ImageView counts by its content description.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view instanceof ImageView ? view.getContentDescription() : null;
        if (shown != null && shown.length() > 0) out.append(" [").append(shown).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
