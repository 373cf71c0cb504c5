package dev.pages.steptrack.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Each test goes through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keys used here are "day_<date>" for daily counts, "goal", "lastDay" and "base"; tests write
     * them before launch so the activity reads them on setup.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("steptrack", Context.MODE_PRIVATE);
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Built with the same yyyy-MM-dd pattern as the "day_" keys the tests expect the activity to
     * store.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());

    private ActivityController<MainActivity> start(boolean stepSensor) {
        // The sensor must exist before setup; without it the activity takes the no-sensor path,
        // which shows only a message.
        if (stepSensor) shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // setup runs create, start and resume, so the sensor listener is already registered when
        // the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The header, the scrolling body and the ad slot, in that order. */
    private static ViewGroup root(Activity a) {
        // The first child of the content frame is the activity's own root layout.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static LinearLayout body(Activity a) {
        // Root child 1 is the ScrollView, whose single child is the body layout.
        return (LinearLayout) ((ScrollView) root(a).getChildAt(1)).getChildAt(0);
    }

    /** Every text on the screen, one a line. */
    private static String screen(View v) {
        // EditText and Button are TextViews too, so an empty goal field adds a blank line, giving
        // "Set your daily goal\n\nSave goal\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(screen(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private String bigCountAfter(Activity a, float total) {
        // Sends a cumulative step total to every registered listener, as a real step counter
        // reports.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setTimestamp(1).setValues(new float[] {total}).build());
        // Body child 1 is the large count under the "Today" label.
        return ((TextView) body(a).getChildAt(1)).getText().toString();
    }

    private void saveGoal(Activity a, String text) {
        LinearLayout body = body(a);
        ((EditText) body.getChildAt(body.getChildCount() - 2)).setText(text);
        body.getChildAt(body.getChildCount() - 1).performClick();
    }

    @Test public void launchShowsHeaderAndEmptyAdSlotAndAsksForActivityRecognition() {
        MainActivity a = start(false).get();
        assertEquals("dev.pages.steptrack.twa", a.getPackageName());
        assertEquals("StepTrack\nYour steps, counted by your phone alone.\n", screen(root(a).getChildAt(0)));
        assertEquals(0, ((ViewGroup) root(a).getChildAt(2)).getChildCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(42, asked.requestCode);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked.requestedPermissions[0]);

        // Once the permission is granted, a fresh launch must make no request.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        assertNull(shadowOf(start(false).get()).getLastRequestedPermission());
    }

    @Test public void homeShowsTodayMetricsAndTheLastSevenDays() {
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_YEAR, -3);
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd", Locale.UK), show = new SimpleDateFormat("EEE d MMM", Locale.UK);
        prefs.edit().putInt("day_" + today, 5000).putInt("day_" + key.format(earlier.getTime()), 777).apply();
        String s = screen(body(start(true).get()));
        // At 5000 steps against the default goal of 10,000, progress is 50%.
        assertTrue(s, s.startsWith("Today\n5000\n3.81 km walked · about 200 kcal · goal 10,000 steps\nGoal progress: 50%\n"));
        assertTrue(s, s.contains("Your last 7 days\n" + show.format(new Date()) + " — 5000 steps\n"));
        assertTrue(s, s.contains(show.format(earlier.getTime()) + " — 777 steps\n"));
        assertTrue(s, s.endsWith("Set your daily goal\n\nSave goal\n"));
    }

    @Test public void goalProgressIsCappedAt100AndZeroForAGoalOfZero() {
        prefs.edit().putInt("day_" + today, 12000).apply();
        assertTrue(screen(body(start(true).get())).contains("Goal progress: 100%\n"));
        prefs.edit().putInt("goal", 0).apply();
        // A new activity is built so it reads the changed goal; a goal of 0 must show 0% rather
        // than fail.
        assertTrue(screen(body(Robolectric.buildActivity(MainActivity.class).setup().get())).contains("Goal progress: 0%\n"));
    }

    @Test public void withoutAStepSensorOnlyTheMessageShows() {
        LinearLayout body = body(start(false).get());
        assertEquals(1, body.getChildCount());
        assertTrue(screen(body).startsWith("This phone has no step sensor, so StepTrack cannot count here."));
    }

    @Test public void countingFollowsTheSensorFromItsBase() {
        ActivityController<MainActivity> c = start(true);
        MainActivity a = c.get();
        ShadowSensorManager shadow = shadowOf(sensors);
        assertTrue(shadow.hasListener(a));
        // The first reading of 1000 becomes the base, so the count is 0; 1500 then gives 500,
        // which is saved under today's key.
        assertEquals("0", bigCountAfter(a, 1000));
        assertEquals("500", bigCountAfter(a, 1500));
        assertEquals(500, prefs.getInt("day_" + today, -1));
        // A reading of 30, below the base, keeps the count at 500, and the later 50 adds 20,
        // giving 520.
        assertEquals("500", bigCountAfter(a, 30));
        assertEquals("520", bigCountAfter(a, 50));
        // Pausing must unregister the listener.
        c.pause();
        assertFalse(shadow.hasListener(a));
    }

    @Test public void onANewDayTheStepsSinceTheLastReadingCount() {
        // The stored day is old with base 4000, so a reading of 5000 counts 1000 for today and
        // leaves the old day's 300 as it was.
        prefs.edit().putString("lastDay", "2000-01-01").putFloat("base", 4000f).putInt("day_2000-01-01", 300).apply();
        assertEquals("1000", bigCountAfter(start(true).get(), 5000));
        assertEquals(300, prefs.getInt("day_2000-01-01", -1));
    }

    @Test public void savingAGoalStoresItAndAnEmptyFieldShowsAToast() {
        MainActivity a = start(true).get();
        saveGoal(a, "12000");
        assertEquals(12000, prefs.getInt("goal", 0));
        assertTrue(screen(body(a)).contains("goal 12,000 steps"));
        // An empty field must show a toast and keep the saved goal at 12000.
        saveGoal(a, "");
        assertEquals("Type the goal first", ShadowToast.getTextOfLatestToast());
        assertEquals(12000, prefs.getInt("goal", 0));
    }

    @Test public void adsStayOffWithTheBlankIdsAsShipped() throws Exception {
        // The static flag is cleared by reflection so this launch must set it again.
        Field inited = Ads.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        MainActivity a = start(false).get();
        assertTrue((Boolean) inited.get(null));
        LinearLayout slot = new LinearLayout(a);
        assertNull(Ads.banner(a, slot));
        assertEquals(0, slot.getChildCount());
        assertFalse(Ads.showInterstitial(a));
        boolean[] earned = {false};
        // With no ad available, the reward callback is expected to run anyway.
        Ads.showRewarded(a, () -> earned[0] = true);
        assertTrue(earned[0]);
    }

    @Test @Config(qualifiers = "hdpi") public void uiMarginsScaleByDensityAndDropFractions() {
        // At hdpi the density is 1.5, so 5 dp becomes 7.5 and is cut to 7 for the left margin; the
        // top margin is expected to be 3.
        LinearLayout.LayoutParams lp = Ui.wrapM(start(false).get(), 5);
        assertEquals(7, lp.leftMargin);
        assertEquals(3, lp.topMargin);
    }
}
