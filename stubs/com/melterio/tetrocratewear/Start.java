// The start: launches the activity named by -Dactivity (Main when none is named) in Robolectric, the
// app's host here, lets the main looper run about 3 s of frames, and prints the views on screen.
// Run: mvn -q test -Dtest=Start -Dactivity=WearActivity
package com.melterio.tetrocratewear;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "Main");
        // Frames wait for the clock, so that the tutorial's looping animations let the looper idle
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.melterio.tetrocratewear." + name).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println(name + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() != 0) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i != ((ViewGroup) view).getChildCount(); ++i) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
