/*
 * Runs the whole app under Robolectric from the command line. It starts ApiServer and AdServer on
 * the data directory, points the app at them, reports a connected Wi-Fi network, and serves
 * OpenVPNService's binder for bindService. It keeps its own stack of activity controllers in place
 * of the system. open() pushes a built activity, and follow(), called from idle(), starts every
 * intent the app launched and removes finished activities. Each step ends in settle(), which idles
 * until no HTTP call runs and the screen() dump stops changing, then the dump is printed.
 */
package com.talvorix.opvpnfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.blinkt.openvpn.core.OpenVPNService;
import stubserver.AdServer;
import stubserver.ApiServer;

/**
 * The start (not a test): runs the app under Robolectric against the stand-in servers and prints the screen after
 * each step of -Dsteps (separated by ';'): tap <id>, item <n>, back, wait <seconds>, push <json>, fragment <class>.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The Robolectric application, set at the start of run() and used for preferences, resources
     * and shadows.
     */
    public Application app;
    /**
     * Controllers in launch order; the last one is the top. top(), root(), dialogs() and the back
     * step all read it.
     */
    public List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Every activity ever built, including destroyed ones, so the finally block can interrupt each
     * Home's update thread.
     */
    public List<Activity> created = new ArrayList<>();
    /**
     * The last printed dump. After the first settle it decides whether a "settled" screen is
     * printed.
     */
    public String lastScreen = "";

    @Test
    public void run() throws Exception {
        // The data directory defaults to stubs/server/data, relative to the working directory,
        // unless -Ddata is given.
        File data = new File(System.getProperty("data", "stubs/server/data"));
        ApiServer api = ApiServer.start(data, WelcomeActivity.appKey);
        AdServer ad = AdServer.start(data);
        try {
            // Both addresses are set before the first activity is built, so they are in place when
            // the app makes its first calls.
            System.setProperty("opvpn.baseUrl", api.baseUrl());
            app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("garrevo_plus", Context.MODE_PRIVATE).edit()
                    .putString("GARREVO_CONFIGURATION_LAST_SELECTED_ADDRESS", ad.baseUrl()).commit();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The connected Wi-Fi info is registered for TYPE_WIFI and made the active network.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            // Sets mTypeName so getTypeName reports "WIFI" for the Wi-Fi entry and "MOBILE" for
            // every other listed network.
            for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
            // a phone calls onServiceDisconnected only when the service's process dies, not on unbindService
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
            // A real OpenVPNService is created, and its onBind result is handed out for
            // bindService calls that name that component.
            Intent bind = new Intent(app, OpenVPNService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                    Robolectric.buildService(OpenVPNService.class, bind).create().get().onBind(bind));

            // Opens the package's launcher intent, as a home screen tap would.
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            print("launch");
            settle();
            // Prints a second screen only if settling changed what launch showed.
            if (!screen().equals(lastScreen)) {
                print("settled");
            }
            String steps = System.getProperty("steps", "");
            // Steps are split on ';' and blank ones are skipped. For example, "tap x; wait 2" runs
            // a tap step and then a two-second wait.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.length() > 0) {
                    System.out.println("== " + step);
                    step(step);
                    print(null);
                }
            }
        } finally {
            // The finally block interrupts the update threads and stops both servers even when a
            // step throws.
            for (Activity a : created) {
                if (a instanceof HomeActivity && ((HomeActivity) a).updateThread != null) {
                    ((HomeActivity) a).updateThread.interrupt();
                }
            }
            api.stop();
            ad.stop();
            System.out.println("== end");
        }
    }

    /**
     * Splitting with a limit of 2 keeps the whole argument after the first word, so a push JSON
     * with spaces stays intact. "wait 1.5" idles 1500 ms. A tap on a missing view and an unknown
     * step return without calling settle().
     */
    public void step(String step) throws Exception {
        String[] parts = step.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "tap":
                View view = find(arg);
                // isShown also requires every ancestor to be visible, so views inside hidden
                // containers count as missing.
                if (view == null || !view.isShown()) {
                    System.out.println("  (no visible view " + arg + ")");
                    return;
                }
                view.performClick();
                break;
            case "item":
                tapItem(Integer.parseInt(arg));
                break;
            case "back":
                // Back goes to the newest showing dialog of the top activity first, and only
                // otherwise to the activity.
                List<Dialog> shown = dialogs();
                if (!shown.isEmpty()) {
                    shown.get(shown.size() - 1).onBackPressed();
                } else if (!stack.isEmpty()) {
                    top().onBackPressed();
                }
                break;
            case "wait":
                idle((long) (Double.parseDouble(arg) * 1000));
                break;
            case "push":
                // Every value becomes a string because push data is a string map. A nested object
                // such as {"customData":{"link":"x"}} is passed as its JSON text.
                JSONObject json = new JSONObject(arg);
                Bundle bundle = new Bundle();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    bundle.putString(key, json.get(key).toString());
                }
                Robolectric.setupService(MyFirebase.class).onMessageReceived(new RemoteMessage(bundle));
                break;
            case "fragment":
                // A name without a dot is mapped by convention: "GalleryFragment" becomes
                // com.talvorix.opvpnfree.ui.gallery.GalleryFragment. Fully qualified names are
                // used as given.
                String name = arg.contains(".") ? arg : "com.talvorix.opvpnfree.ui." + arg.replace("Fragment", "").toLowerCase() + "." + arg;
                if (!stack.isEmpty()) {
                    // The host is stopped and pushed like an opened activity, so screen, tap and
                    // back all act on the fragment.
                    stack.get(stack.size() - 1).pause().stop();
                }
                ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
                stack.add(host);
                host.get().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, (Fragment) Class.forName(name).getDeclaredConstructor().newInstance()).commitNow();
                break;
            default:
                System.out.println("  (unknown step " + step + ")");
                return;
        }
        settle();
    }

    /** Taps row n of the visible RecyclerView. */
    public void tapItem(int n) {
        // The first visible RecyclerView in depth-first order is used. A row that has no holder,
        // for instance one not laid out, is reported instead of tapped.
        RecyclerView list = (RecyclerView) findVisible(root(), RecyclerView.class);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(n);
        if (holder == null) {
            System.out.println("  (no row " + n + ")");
            return;
        }
        holder.itemView.performClick();
    }

    /**
     * A view that is not VISIBLE prunes its whole subtree. Children are searched in order, so the
     * earliest match wins.
     */
    public View findVisible(View view, Class<?> cls) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (cls.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findVisible(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view by id name: in the showing dialogs (latest first), then in the top activity. */
    public View find(String name) {
        // getIdentifier returns 0 for an unknown id name, and such a name finds nothing.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            return null;
        }
        List<Dialog> dialogs = dialogs();
        // Searching from the newest dialog lets a view in it take precedence over the same id in
        // older dialogs or the activity.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return root() == null ? null : root().findViewById(id);
    }

    /** The showing dialogs of the top activity, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // A dialog's context may wrap its activity, so the wrappers are peeled until an Activity
        // or a plain context is reached. Only showing dialogs owned by the current top are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && !stack.isEmpty() && owner == top()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /**
     * Expects a non-empty stack; callers check stack.isEmpty() first.
     */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Null when no activity is open, which find() handles.
     */
    public View root() {
        return stack.isEmpty() ? null : top().getWindow().getDecorView();
    }

    /** The system's part: builds every activity the app started and drops the finished ones. */
    public void follow() throws Exception {
        Intent intent;
        // Intents with no component, or for another package, are only logged and not followed.
        // Every in-app intent is built at once through open().
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("  (started outside the app: " + intent.getAction() + " " + intent.getDataString() + ")");
                continue;
            }
            open(intent);
        }
        boolean topGone = false;
        // The sweep runs from the top down. After the top is removed, the next index becomes the
        // last one. topGone therefore limits pause and stop to the original top, the only resumed
        // activity; lower activities were already stopped by open().
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                if (i == stack.size() - 1 && !topGone) {
                    controller.pause().stop();
                    topGone = true;
                }
                controller.destroy();
                stack.remove(i);
            }
        }
        if (topGone && !stack.isEmpty()) {
            // The new top is restarted and resumed, as when the user returns to it, but only if
            // the old top went away.
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** Builds the activity an intent names on top of the stack (the previous top is stopped). */
    @SuppressWarnings("unchecked")
    public void open(Intent intent) throws Exception {
        // A finishing top is not stopped here; the sweep in follow() destroys it later.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // The intent is passed to the controller so getIntent() returns it. setup() then drives
        // the activity through create, start and resume to visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        stack.add(controller);
        created.add(controller.get());
        controller.setup();
    }

    /** Runs the main looper for ms of real time (the app's own clock is real time). */
    public void idle(long ms) throws Exception {
        // The do-while runs at least once, so wait 0 still idles one 50 ms slice. The real sleeps
        // let the app's background threads and the local servers progress meanwhile.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!stack.isEmpty()) {
                frames(root());
            }
            follow();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** What drawing a frame does for scrolls and drawer slides. */
    public void frames(View view) {
        // computeScroll advances scrollers and drawer drag helpers, so calling it on the whole
        // tree stands in for drawing one frame.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frames(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Waits until no HTTP call is running and the screen has not changed for 1.5 s (at most 30 s). */
    public void settle() throws Exception {
        // Any running OkHttp call or changed dump restarts the 1.5 s quiet period. After 30 s the
        // method returns even if the screen never went quiet.
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        String last = null;
        while (System.currentTimeMillis() < end) {
            idle(50);
            String screen = screen();
            if (httpBusy() || !screen.equals(last)) {
                last = screen;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 1500) {
                return;
            }
        }
    }

    /** OkHttp names its thread after the URL while a call runs. */
    public boolean httpBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Checks every live thread in the JVM. Threads that are not running a call have other
            // names and do not count.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    public void print(String step) {
        lastScreen = screen();
        // A null step prints only the screen, as each command step does after its own "== step"
        // header.
        System.out.print((step == null ? "" : "== " + step + "\n") + lastScreen);
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            out.append("(no activity)\n");
        } else {
            // The dump is the top activity's class name and its content tree, followed by each of
            // its showing dialogs under a [dialog] marker.
            out.append(top().getClass().getSimpleName()).append("\n");
            dump(top().findViewById(android.R.id.content), out);
        }
        for (Dialog dialog : dialogs()) {
            out.append("  [dialog]\n");
            dump(dialog.findViewById(android.R.id.content), out);
        }
        return out.toString();
    }

    /** Each visible view with an id or a text: "id: text", plus an image's drawable name. */
    public void dump(View view, StringBuilder out) {
        // An invisible view prunes its subtree, matching findVisible().
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A drawer child with a gravity set is a sliding drawer. While it is closed its items are
        // skipped, so they appear only when it is visible.
        if (view.getParent() instanceof DrawerLayout && view.getLayoutParams() instanceof DrawerLayout.LayoutParams
                && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0
                && !((DrawerLayout) view.getParent()).isDrawerVisible(view)) {
            return;
        }
        String line = "";
        // App resource ids start with the 0x7f package byte. This skips framework ids and
        // generated ids, which have no entry name to print.
        if (view.getId() > 0x7f000000) {
            line = app.getResources().getResourceEntryName(view.getId());
        }
        // A text is appended quoted after the id, for example title_text: "OpVPN Pro", or stands
        // alone if the view has no id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += (line.isEmpty() ? "" : ": ") + "\"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof CompoundButton) {
            line += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
        }
        // Drawable names are added only to lines that already exist. The shadow's created-from id
        // is 0 for drawables not made from a resource, and those get no name.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && !line.isEmpty()) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (res > 0) {
                line += " <" + app.getResources().getResourceEntryName(res) + ">";
            }
        }
        if (!line.isEmpty()) {
            out.append("  ").append(line).append("\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
