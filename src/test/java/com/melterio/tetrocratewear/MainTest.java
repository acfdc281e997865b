/*
 * Launches Main under Robolectric and checks its four buttons: their labels, which activity or
 * store page each starts, when Rate shows, and the toast shown when no app can open a store link.
 * Each button's effect is read from the next intent the shadow activity records as started.
 */
package com.melterio.tetrocratewear;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the view and returns the intent of the next activity started, taken from the shadow's
     * queue; this is null when nothing was started.
     */
    Intent clicked(Main main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsFourButtonsAndRateOnlyAfterThreeDays() {
        Main main = Robolectric.setupActivity(Main.class);
        assertEquals("Tutorial", ((Button) main.findViewById(R.id.tutorial)).getText().toString());
        assertEquals("TetroCrate", ((Button) main.findViewById(R.id.tetrocrate)).getText().toString());
        assertEquals("More", ((Button) main.findViewById(R.id.more)).getText().toString());
        assertEquals("Rate", ((Button) main.findViewById(R.id.rate)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rate).getVisibility());

        // Sets the recorded first install time three days back, so the second Main sees an older
        // install. It keeps More and hides Rate, which was visible on the fresh install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 3 * 86400000L;
        main = Robolectric.setupActivity(Main.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.more).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void tutorialOpensTheTutorial() {
        Main main = Robolectric.setupActivity(Main.class);
        assertEquals(Tutorial.class.getName(), clicked(main, R.id.tutorial).getComponent().getClassName());
    }

    @Test
    public void tetroCrateStartsTheWatchGame() {
        Main main = Robolectric.setupActivity(Main.class);
        assertEquals(WearActivity.class.getName(), clicked(main, R.id.tetrocrate).getComponent().getClassName());
    }

    @Test
    public void moreAndRateOpenStorePagesOrSayThereIsNoStore() {
        Main main = Robolectric.setupActivity(Main.class);
        Intent more = clicked(main, R.id.more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Melterio", more.getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.melterio.tetrocratewear",
                clicked(main, R.id.rate).getDataString());

        // From here the shadow application rejects intents that no installed activity can handle.
        // The Rate click then cannot open its link, and Main shows the no_market toast instead.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rate).performClick();
        assertEquals(app.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
    }
}
