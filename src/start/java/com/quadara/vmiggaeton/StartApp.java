/*
 * Starts MainActivity under Robolectric with native graphics on a 360x640 dp xhdpi screen and
 * waits until it has settled. launch, drain, waitFor, list and count are static so other tests
 * reuse them. drain and waitFor step the paused main looper in small rounds until work posted from
 * background tasks has arrived. The start test walks the view tree to read each part of the
 * screen.
 */
package com.quadara.vmiggaeton;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.quadara.vmiggaeton.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Starts the app as its host would: the stand-in server answers its https requests, Fresco gets
 * a native library folder, Robolectric launches MainActivity. Prints what the screen shows and
 * saves it as target/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Launches the activity; returns once the first tab lists its videos and no load is left. */
    public static <T extends MainActivity> T launch(Class<T> type) throws Exception {
        // Runs before the activity is built, because the activity's setup starts the first loads.
        StandInServer.start();
        File natives = new File("target/native");
        natives.mkdirs();
        // mkdirs leaves an existing folder as it is, so repeated launches reuse it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = natives.getAbsolutePath();
        final T activity = Robolectric.buildActivity(type).setup().get();
        // Index 2 is the first tab, since tabs read links from index 2; waits until its adapter
        // has at least one item.
        waitFor(() -> count(list(activity, 2)) > 0);
        // Cards appearing does not mean every queued task is done, so drain lets the rest finish.
        drain();
        return activity;
    }

    /** Waits until the background tasks started so far, which AsyncTask runs in turn, have posted their results, and draws a frame. */
    public static void drain() throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this marker runs only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        // Then moves the main looper 100 ms ahead so posted results and the next frame are
        // handled.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each round sleeps 50 ms of real time so background threads can progress, then runs the
        // main-looper tasks that are due, which is where AsyncTask results land.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The list of the tab that reads links[linkIndex], once its fragment has a view. */
    public static RecyclerView list(MainActivity activity, int linkIndex) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // getArguments is read without a null check, so every fragment in the manager needs
            // arguments holding a position. A fragment without a view yet is skipped, which gives
            // null.
            if (fragment.getArguments().getInt("position") == linkIndex && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rv_list2);
            }
        }
        return null;
    }

    public static int count(RecyclerView list) {
        // A null list or a missing adapter counts as 0, so waitFor can poll before the tab exists.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(MainActivity.class);

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.tb_main)).getTitle());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.stl_tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's root is cast to TextView, so the tab layout must be a bare text view.
            System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        ListAdapter drawer = find(activity.getWindow().getDecorView(), ListView.class).getAdapter();
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItem(i);
            if (item instanceof Nameable) {
                System.out.println("Drawer: " + ((Nameable<?>) item).getName());
            }
        }
        RecyclerView cards = list(activity, 2);
        // Only cards laid out on screen are children, so this prints the visible ones, not the
        // whole list.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            System.out.println("Card: " + ((TextView) card.findViewById(R.id.tv_title)).getText()
                    + " / " + ((TextView) card.findViewById(R.id.tv_author)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, 720 by 1280 px at this config's 360x640 dp and
        // xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
