/*
 * Stand-in for the TV box and its remote control. Robolectric plays the box: this runner starts
 * the hotel server stand-in, points the JVM's HTTP proxy at it (for WeatherUtils' hosts), powers
 * the box on with the launcher activity, creates the services and activities the app starts,
 * runs the main looper, and for each screen it reaches prints its name and visible texts and saves
 * a screenshot under target/screens/. It has a few apps installed, and starts the launcher again
 * whenever the app has no screen left or ended its process. Remote keys come from -Dkeys
 * (KeyEvent names without KEYCODE_, such as DPAD_RIGHT,DPAD_CENTER,BACK,8), pressed one after
 * another:
 *   mvn -B test -Dtest=TvBox -Dkeys=DPAD_CENTER
 */
package box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evreno.deskx.App;
import com.evreno.deskx.MainActivity;

import hotel.HotelServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvBox {
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Intents the app sent to other apps (launch, install, settings), in order. */
    public static final List<Intent> outside = new ArrayList<>();
    private static int shot = 0;
    private static Toast lastToast;

    @Test
    public void run() throws Exception {
        HotelServer server = HotelServer.start();
        SecurityManager before = stopExits();
        try {
            connectWifi("Hotel-Guest", "welcome2026");
            install("com.whiner.live", 1);
            install("com.example.music", 1);
            powerOn();
            show("start");
            for (String key : System.getProperty("keys", "").split(",")) {
                if (!key.trim().isEmpty()) {
                    press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
                    show(key.trim());
                }
            }
        } finally {
            powerOff();
            server.stop();
            System.setSecurityManager(before);
        }
    }

    /** The box in the room is on the hotel's wifi, whose password it keeps. */
    public static void connectWifi(String ssid, String password) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes()).build());
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        wifi.addNetwork(config);
    }

    /** Installs an app with a launcher activity on the box. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * The app ends its process to relaunch or exit; this box (the JVM) goes on, and the app's
     * next start is a new process. Gives the security manager that was there before.
     */
    public static SecurityManager stopExits() {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                System.out.println("[box] the app ended its process");
                newProcess();
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        return before;
    }

    /** What a new process of the app begins with. */
    public static void newProcess() {
        App.dataVersion = 0;
        App.isRuning = false;
    }

    /** Points the weather hosts at the server stand-in and starts the launcher activity. */
    public static void powerOn() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(HotelServer.PORT));
        outside.clear();
        startLauncher();
        settle();
    }

    /** Starts the launcher activity with the HOME intent, as the box does with its home app. */
    private static void startLauncher() {
        app().startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(app(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Ends every screen and service of the app. */
    public static void powerOff() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        services.forEach(ServiceController::destroy);
        screens.clear();
        services.clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen in front. */
    public static Activity front() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the box, as time goes by, until nothing happened for a second (30 s at most). */
    public static void settle() {
        long end = System.currentTimeMillis() + 30_000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 1000) {
            if (step()) {
                quiet = System.currentTimeMillis();
            }
        }
    }

    /** Runs the box until the condition holds (20 s at most); false if it never did. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** One 50 ms tick of the main looper; creates what the app started; true if anything ran. */
    private static boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            services.add(Robolectric.buildService(TvBox.<Service>classOf(intent.getComponent()), intent).create().startCommand(0, 1));
            busy = true;
        }
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app().getPackageName())) {
                outside.add(intent);
                System.out.println("[box] to another app: " + intent);
                continue;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                screens.forEach(controller -> controller.get().finish());
            } else if (front() != null && !front().isFinishing()) {
                screens.get(screens.size() - 1).pause().stop();
            }
            screens.add(Robolectric.buildActivity(TvBox.<Activity>classOf(component), intent).setup());
            leaveTouchMode(front().getWindow());
            busy = true;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (controller.get().isFinishing()) {
                boolean top = i == screens.size() - 1;
                screens.remove(i);
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                if (top && !screens.isEmpty()) {
                    screens.get(screens.size() - 1).restart().start().resume();
                }
                busy = true;
            }
        }
        if (screens.isEmpty()) {
            System.out.println("[box] no screen left: the launcher again");
            startLauncher();
            busy = true;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> classOf(ComponentName component) {
        try {
            return (Class<? extends T>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Presses one remote key on the window in front (a dialog, else the screen), as the box's
     * input system does: the window gets the key first; arrows it leaves move the focus.
     */
    public static void press(int keyCode) {
        Dialog dialog = dialog();
        Window.Callback target = dialog != null ? dialog : front();
        Window window = dialog != null ? dialog.getWindow() : front().getWindow();
        leaveTouchMode(window);
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        boolean handled = target.dispatchKeyEvent(down);
        try {
            target.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        } catch (SecurityException e) {
            // The app ended its process on the main thread (see stopExits()); the box goes on.
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        settle();
    }

    /** A box driven by a remote is never in touch mode: the focused view shows it. */
    private static void leaveTouchMode(Window window) {
        ReflectionHelpers.callInstanceMethod(window.getDecorView().getViewRootImpl(), "ensureTouchMode",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
    }

    /** The texts shown on the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Prints the screen in front and its texts, and saves its screenshot. */
    public static void show(String after) throws IOException {
        Activity activity = front();
        View decor = activity.getWindow().getDecorView();
        System.out.println("[box] after " + after + ": " + activity.getClass().getSimpleName());
        List<String> texts = texts(decor);
        Dialog dialog = dialog();
        if (dialog != null) {
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        texts.forEach(text -> System.out.println("    " + text.replace('\n', ' ')));
        View focus = (dialog != null ? dialog.getWindow().getDecorView() : decor).findFocus();
        if (focus != null) {
            List<String> inside = texts(focus);
            System.out.println("    focus: " + (focus.getId() != View.NO_ID ? activity.getResources().getResourceEntryName(focus.getId())
                    : focus.getClass().getSimpleName()) + (inside.isEmpty() ? "" : " " + inside.toString().replace('\n', ' ')));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            System.out.println("    toast: " + message.getText());
        }
        lastToast = toast;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/screens", String.format("%02d-%s-%s.png", shot++, after, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + file);
    }
}
