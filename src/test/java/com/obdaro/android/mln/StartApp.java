/*
 * Runs a full app start under Robolectric with native graphics. The test follows the activity that
 * the stub-driven launch starts, rather than naming a screen. It waits until real list content has
 * been laid out before reading views, so the printed text and the image show a filled screen. A
 * recursive search of the view tree finds lists and text without depending on view ids, apart from
 * the title and the tabs.
 */
package com.obdaro.android.mln;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.testing.StubContent;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the stub content server, then the launcher activity. Prints what
 * the screen shows and saves it to target/start-screen.png. Run with: mvn -B -q test -Dtest=StartApp
 * (it is left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Done before the launch, so the start already sees the onboarding flag set in the app's
        // shared preferences.
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity returned by StubContent.load is asked for the next activity it started, and
        // that intent names the screen to build.
        Intent next = shadowOf(StubContent.load(launch).get()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        List<RecyclerView> lists = new ArrayList<>();
        // The condition searches the whole view tree again on each check, because lists can be
        // added after setup. It holds once the first RecyclerView found has at least one child.
        StubContent.idleUntil(() -> {
            // Cleared on each check so that earlier searches leave no stale or duplicate lists.
            lists.clear();
            find(screen.getWindow().getDecorView(), RecyclerView.class, lists);
            return !lists.isEmpty() && lists.get(0).getChildCount() > 0;
        });

        System.out.println("Activity: " + screen.getClass().getSimpleName());
        // The screen must have a view with id _title, and the cast expects it to be a TextView.
        System.out.println("Title:    " + ((TextView) screen.findViewById(R.id._title)).getText());
        TabLayout tabs = screen.findViewById(R.id.navigation_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab:      " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        RecyclerView list = lists.get(0);
        // Prints at most three items, or fewer when the list has fewer children laid out.
        for (int i = 0; i < Math.min(3, list.getChildCount()); i++) {
            List<TextView> texts = new ArrayList<>();
            find(list.getChildAt(i), TextView.class, texts);
            // Only the first TextView of each item, found depth-first, is printed. An item without
            // text prints nothing after its label.
            System.out.println("Item " + (i + 1) + ":   " + (texts.isEmpty() ? "" : texts.get(0).getText()));
        }

        View root = screen.getWindow().getDecorView();
        // The qualifiers set a 411 by 731 dp screen at xxhdpi, which is three pixels per dp, so a
        // full-screen decor view gives a bitmap of about 1233 by 2193 pixels. Native graphics let
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:   target/start-screen.png");
        StubContent.resetPicasso();
    }

    /**
     * A depth-first search that stops descending at a match, so the children of a matching view
     * are not searched. A RecyclerView nested inside another found RecyclerView is therefore
     * missed.
     */
    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
