/*
 * Counts today's steps from the phone's cumulative step counter and shows them with distance,
 * energy, goal progress and a seven-day history. All state lives in the private "steptrack"
 * preferences. The sensor listener rewrites the day_ count for the current date on each reading,
 * and home() rebuilds the whole body from those stored values. The listener is registered only
 * between onResume and onPause, so readings arrive only while the activity is in front. Ads are
 * initialized before the layout is built, a banner fills the bottom slot, and an interstitial is
 * offered after a goal is saved.
 */
package dev.pages.steptrack.twa;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// StepTrack — step counter built on the phone's step sensor
public class MainActivity extends Activity implements SensorEventListener {

    private SensorManager sm;
    private Sensor stepSensor;
    private SharedPreferences prefs;
    private LinearLayout body;

    private static final int CREAM=0xFFFFF8EC, INK=0xFF1A1A2E, NAVY=0xFF12204A, GOLD=0xFFC9A227, GREY=0xFF6B6B7A, GREEN=0xFF558B2F;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        // prefs must be set before home(), which reads the goal and the daily counts from it.
        prefs = getSharedPreferences("steptrack", MODE_PRIVATE);
        Ads.init(this);

        LinearLayout root = Ui.column(this);
        root.setBackgroundColor(CREAM);

        LinearLayout header = Ui.column(this);
        header.setBackgroundColor(NAVY);
        header.setPadding((int)Ui.dp(this,16),(int)Ui.dp(this,14),(int)Ui.dp(this,16),(int)Ui.dp(this,10));
        header.addView(Ui.tv(this,"StepTrack",21,Color.WHITE,true));
        header.addView(Ui.tv(this,"Your steps, counted by your phone alone.",13,GOLD,false));
        root.addView(header);

        ScrollView sv = new ScrollView(this);
        body = Ui.column(this);
        body.setPadding((int)Ui.dp(this,14),(int)Ui.dp(this,12),(int)Ui.dp(this,14),(int)Ui.dp(this,12));
        sv.addView(body);
        // A height of 0 with weight 1 makes the scroll area take all the space between the header
        // and the ad slot, which keeps the banner at the bottom.
        root.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1));

        LinearLayout adslot = Ui.column(this);
        root.addView(adslot);
        Ads.banner(this, adslot);

        setContentView(root);

        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        // stepSensor stays null when there is no step counter or no sensor service, and both
        // home() and onResume check for that.
        if (sm != null) stepSensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        home();

        if (checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION)
            != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]
                {Manifest.permission.ACTIVITY_RECOGNITION}, 42);
        }
    }

    private String today() {
        // Formats the current time in the device's default time zone, so the key changes at local
        // midnight. The fixed locale keeps the key's digits independent of the user's language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
    }

    // ---------- HOME ----------
    private void home() {
        // Rebuilds the body from scratch on every call, which is why calling it after saving a
        // goal refreshes every figure.
        body.removeAllViews();
        if (stepSensor == null) {
            body.addView(Ui.tv(this,"This phone has no step sensor, so StepTrack cannot count here. Most modern phones carry one; on those, counting is automatic.",14,INK,false), Ui.wrapM(this,6));
            return;
        }

        body.addView(Ui.tv(this,"Today",15,GREY,false), Ui.wrapM(this,2));
        int todaySteps = stepsToday();
        int goal = prefs.getInt("goal", 10000);
        // Kept so onSensorChanged can update the number in place without a rebuild. Each home()
        // call points it at the newly created view.
        bigCount = Ui.tv(this,String.valueOf(todaySteps),40,GREEN,true);
        body.addView(bigCount, Ui.wrapM(this,2));

        // derived metrics from the counted steps
        double km = todaySteps * 0.762 / 1000.0;   // average stride estimate
        // Example: 5000 steps give 5000 × 0.762 / 1000 = 3.81 km and (int) 200.0 = 200 kcal.
        int kcal = (int)(todaySteps * 0.04);       // rough energy estimate
        body.addView(Ui.tv(this,
                String.format(Locale.UK,"%.2f km walked · about %d kcal · goal %,d steps",km,kcal,goal),
                14,INK,false), Ui.wrapM(this,4));
        // Integer division truncates, and the cap keeps days over the goal at 100. For example,
        // 2500 steps with a goal of 10000 gives 250000 / 10000 = 25 percent, while 12000 steps
        // gives 100. A saved goal of 0 shows 0 instead of dividing by zero.
        int pct = goal == 0 ? 0 : Math.min(100, (todaySteps * 100) / goal);
        body.addView(Ui.tv(this,"Goal progress: "+pct+"%",14,NAVY,true), Ui.wrapM(this,4));

        body.addView(Ui.tv(this,"Steps taken while StepTrack is closed are added the next time you open it. Keep the phone on you and walk.",12,GREY,false), Ui.wrapM(this,4));

        // seven day history
        body.addView(Ui.tv(this,"Your last 7 days",16,NAVY,true), Ui.wrapM(this,8));
        Calendar c = Calendar.getInstance();
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        SimpleDateFormat show = new SimpleDateFormat("EEE d MMM", Locale.UK);
        for (int i=0;i<7;i++) {
            String k = key.format(c.getTime());
            // The Calendar starts at the current time and steps back one day per pass. Days with
            // no stored count show 0, and today's fallback is stepsToday, which also defaults to
            // 0.
            int n = prefs.getInt("day_"+k, k.equals(today())?stepsToday():0);
            body.addView(Ui.tv(this,show.format(c.getTime())+" — "+n+" steps",14,INK,false), Ui.wrapM(this,2));
            c.add(Calendar.DAY_OF_YEAR,-1);
        }

        // goal setter
        body.addView(Ui.tv(this,"Set your daily goal",16,NAVY,true), Ui.wrapM(this,8));
        EditText ge = new EditText(this);
        ge.setHint("Steps per day, e.g. 10000");
        ge.setInputType(InputType.TYPE_CLASS_NUMBER);
        body.addView(ge, Ui.wrapM(this,4));
        Button save = Ui.btn(this,"Save goal",GREEN,Color.WHITE);
        save.setOnClickListener(v -> {
            try {
                // Empty or non-numeric text throws NumberFormatException and lands in the catch
                // block. Any int that parses is stored, including 0 or a negative number.
                int g = Integer.parseInt(ge.getText().toString());
                prefs.edit().putInt("goal",g).apply();
                // The interstitial is offered before the screen is rebuilt, and whether it was
                // shown is ignored.
                Ads.showInterstitial(this);
                home();
            } catch (Exception e) { Toast.makeText(this,"Type the goal first",Toast.LENGTH_SHORT).show(); }
        });
        body.addView(save, Ui.wrapM(this,4));
    }

    private TextView bigCount;

    private int stepsToday() {
        return prefs.getInt("day_"+today(), 0);
    }

    @Override public void onSensorChanged(SensorEvent e) {
        // The step counter reports the total steps since the last reboot, not the change since the
        // previous event, so today's count is this total minus a stored base.
        float total = e.values[0];
        String day = today();
        String savedDay = prefs.getString("lastDay","");
        float base = prefs.getFloat("base", -1f);
        // The base is the total at the previous reading, so each reading adds the steps since then
        // to today's stored count. Example: with 500 stored and a base of 11500, a total of 12000
        // stores 1000 for today. Steps taken while the app was closed count for the day it is
        // opened again. After a reboot the total restarts low, say at 30, which is below the base,
        // so 30 becomes the new base and today's count carries on from what is stored.
        if (!day.equals(savedDay) || base < 0 || total < base) {
            // new day, first reading, or device reboot reset: a new day keeps the base
            prefs.edit().putString("lastDay",day).apply();
            // Only a first reading or a reboot moves the base, so that reading adds 0.
            if (base < 0 || total < base) base = total;
        }
        int counted = stepsToday() + (int)(total - base);
        prefs.edit().putFloat("base",total).putInt("day_"+day, counted).apply();
        // Only the big number is refreshed. Distance, progress and history stay as drawn until
        // home() runs again.
        if (bigCount != null) bigCount.setText(String.valueOf(counted));
    }

    @Override public void onAccuracyChanged(Sensor s, int a) {}

    @Override protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits readings to the time the activity
        // is resumed.
        if (stepSensor != null && sm != null)
            sm.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    @Override protected void onPause() {
        super.onPause();
        if (sm != null) sm.unregisterListener(this);
    }

}
