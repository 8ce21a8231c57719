package com.renvetec.p2_raiders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the plug-in the way Unity does (README: the start command): builds the bridge activity,
 * calls the bridge method with the arguments given, follows each activity that opens as Android
 * would and hands its result back when it finishes. Prints each screen, toast, dialog and
 * UnitySendMessage, and stops when no screen moves any more (a screen waits for input).
 * -Dbridge=class (default ToybeeActivity) -Dcall=method -Dargs=a,b,c (a String[] argument as x;y)
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /** A started screen, the screen that started it and the request code it was started with. */
    static class Screen {
        Activity activity;
        Activity parent;
        int requestCode;
    }

    @Test
    public void run() throws Exception {
        // The stand-in servers: each starts on 127.0.0.1 and sets the setting that points the code at it.
        com.ralbetor.ttp.stub.PaymentServer.start();
        com.ralbetor.ttp.stub.PaymentServer.sampleItems();

        Class<? extends Activity> bridgeClass = Class.forName(System.getProperty("bridge", "com.ixlevo.toybeeplugin.ToybeeActivity")).asSubclass(Activity.class);
        Activity bridge = Robolectric.buildActivity(bridgeClass).setup().get();
        System.out.println("screen: " + bridgeClass.getName());
        String call = System.getProperty("call");
        if (call == null) {
            System.out.println("no -Dcall given: the bridge waits for Unity");
            return;
        }
        String argText = System.getProperty("args", "");
        String[] args = argText.isEmpty() ? new String[0] : argText.split(",", -1);
        Method method = null;
        for (Method m : bridgeClass.getMethods()) {
            if (m.getName().equals(call) && m.getParameterTypes().length == args.length) method = m;
        }
        if (method == null) throw new IllegalArgumentException(call + " with " + args.length + " arguments is not on " + bridgeClass.getName());
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) values[i] = Integer.parseInt(args[i]);
            else if (types[i] == long.class) values[i] = Long.parseLong(args[i]);
            else if (types[i] == boolean.class) values[i] = Boolean.parseBoolean(args[i]);
            else if (types[i] == String[].class) values[i] = args[i].split(";");
            else if (types[i].isAssignableFrom(Activity.class)) values[i] = bridge;
            else values[i] = args[i];
        }
        System.out.println("Unity calls " + call + "(" + argText + ")");
        method.invoke(bridge, values);
        follow(bridge);
    }

    private void follow(Activity bridge) throws Exception {
        List<Screen> stack = new ArrayList<Screen>();
        Screen root = new Screen();
        root.activity = bridge;
        stack.add(root);
        int sent = 0;
        Dialog lastDialog = null;
        String lastToast = null;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = false;
            Activity top = stack.get(stack.size() - 1).activity;
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                Intent intent = next.intent;
                if (intent.getComponent() == null) {
                    System.out.println("outside intent: " + intent);
                    continue;
                }
                Screen screen = new Screen();
                screen.parent = top;
                screen.requestCode = next.requestCode;
                System.out.println("screen: " + intent.getComponent().getClassName() + " (request " + next.requestCode + ")");
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(screen);
                screen.activity = Robolectric.buildActivity(type, intent).setup().get();
                moved = true;
            }
            for (int i = stack.size() - 1; i > 0; i--) {
                Screen screen = stack.get(i);
                if (screen.activity.isFinishing()) {
                    stack.remove(i);
                    ShadowActivity shadow = shadowOf(screen.activity);
                    System.out.println("finished: " + screen.activity.getClass().getName() + " (result " + shadow.getResultCode() + ")");
                    if (screen.requestCode >= 0 && stack.contains(parentOf(stack, screen.parent))) {
                        shadowOf(screen.parent).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    moved = true;
                }
            }
            synchronized (UnityPlayer.messages) {
                if (UnityPlayer.messages.size() != sent) moved = true;
                sent = UnityPlayer.messages.size();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
                moved = true;
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.toString().equals(lastToast)) {
                lastToast = toast.toString();
                System.out.println("toast: " + lastToast);
                moved = true;
            }
            if (moved) quietSince = System.currentTimeMillis();
            else Thread.sleep(50);
        }
        Activity top = stack.get(stack.size() - 1).activity;
        System.out.println("waits for input: " + top.getClass().getName() + texts(top.getWindow().getDecorView()));
    }

    private static Screen parentOf(List<Screen> stack, Activity activity) {
        for (Screen screen : stack) {
            if (screen.activity == activity) return screen;
        }
        return null;
    }

    /** The visible texts under a view, so that a run can read what a screen or a dialog shows. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
