/*
 * Robolectric tests of how CollectionScheduler applies a collection state. After
 * applyCollectionState or a screen broadcast, they read the routines in RoutineManager, the rows
 * of the alarms table, the alarms held by the shadow AlarmManager, the pending jobs and the shared
 * preference flags. The first test checks the state left by the app's start without calling the
 * scheduler. applyWith installs a changed copy of the shipped config and then applies state 1.
 * restore puts back the config, the SDK level and the default time zone after every test, because
 * all three are global.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.opensignal.datacollection.sending.SendingCoreReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import sdk.data.collection.config.ConfigImpl;
import sdk.data.collection.config.ConfigRepository;
import sdk.data.collection.schedules.PeriodicSchedule;
import sdk.data.collection.schedules.TimeBasedSchedule;
import sdk.data.collection.schedules.alarms.AlarmStore;
import sdk.data.collection.schedules.events.TriggerEvent;
import sdk.platform.base.context.AppContext;

/**
 * Robolectric supplies shadow system services, so the alarms, jobs and installed packages the code
 * sets can be read back.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionSchedulerTest {
    /**
     * These routines hold a timer after state 1 with the shipped config; "cells" is also queued
     * but gets its timer only on screen on, as screenOnStartsTheCellTimerAndScreenOffStopsIt
     * shows.
     */
    private static final List<String> BASE_ROUTINES = Arrays.asList("speeds", "speeds_oneshot", "speeds_wifi", "udp",
            "udp_wifi", "video", "video_wifi", "reflection", "public_ip_wifi", "public_ip", "daily");

    private final CollectionScheduler scheduler = CollectionScheduler.SingletonHolder.instance;
    private final RoutineManager queue = RoutineManager.Holder.instance;
    private ConfigImpl shipped;
    /**
     * Both values are process-wide, so these copies let restore undo the tests that change them.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void keepShippedConfig() {
        // Taken before each test so applyWith can build on it and restore can put it back.
        shipped = ConfigRepository.Holder.instance.config;
    }

    @After
    public void restore() {
        ConfigRepository.Holder.instance.config = shipped;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        TimeZone.setDefault(zone);
    }

    private Context context() {
        return AppContext.applicationContext;
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences("oscontribution", Context.MODE_PRIVATE);
    }

    /** Applies state 1 with the shipped config changed by the given key and value pairs. */
    private void applyWith(Object... pairs) throws Exception {
        // Copied through its text so the edits below leave the shipped config untouched.
        JSONObject json = new JSONObject(shipped.settings.json.toString());
        // Arguments alternate key and value: applyWith("a", false, "b", 5000) puts a=false and
        // b=5000; an odd count fails on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        ConfigRepository.Holder.instance.config = new ConfigImpl(json);
        scheduler.applyCollectionState(1);
    }

    private List<String> alarmRows() {
        AlarmStore.getInstance();
        List<String> names = new ArrayList<>();
        try (Cursor cursor = AlarmStore.database.rawQuery("SELECT name FROM alarms", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void appStartQueuesRoutinesAndSetsTheirBaseTimers() {
        List<String> expected = new ArrayList<>(BASE_ROUTINES);
        expected.add("cells");
        // "cells" is queued with the base routines but has no timer yet.
        assertEquals(new HashSet<>(expected), queue.routines.keySet());
        assertEquals(new HashSet<>(BASE_ROUTINES), new HashSet<>(alarmRows()));
        // The count is checked apart from the set comparison, which would hide a duplicate row.
        assertEquals(BASE_ROUTINES.size(), alarmRows().size());
        assertEquals(BASE_ROUTINES.size(), alarms().getScheduledAlarms().size());
        assertTrue(prefs().getBoolean("pref_data_collection_enabled", false));
    }

    @Test
    public void stateZeroStopsEverythingAndMinusOneOnlyTurnsTheFlagOff() {
        // State -1 turns off only the enabled flag; the routines, including cells, and all 11
        // alarm rows stay.
        scheduler.applyCollectionState(-1);
        assertFalse(prefs().getBoolean("pref_data_collection_enabled", true));
        assertEquals(BASE_ROUTINES.size() + 1, queue.routines.size());
        assertEquals(BASE_ROUTINES.size(), alarmRows().size());

        // Seeded with 5 so the assertion below shows that state 0 resets it to 0.
        prefs().edit().putLong("config_download_time", 5L).apply();
        scheduler.applyCollectionState(0);
        assertTrue(queue.routines.isEmpty());
        assertTrue(alarmRows().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(0L, prefs().getLong("config_download_time", -1L));
        assertFalse(prefs().getBoolean("pref_data_collection_enabled", true));
    }

    @Test
    public void switchedOffFeatureCancelsItsRoutineAndTimer() throws Exception {
        // The config keys differ from the routine names: video_cell_enabled governs "video" and
        // speed_oneshot_enabled governs "speeds_oneshot"; 11 timers less these 2 leaves 9.
        applyWith("video_cell_enabled", false, "speed_oneshot_enabled", false);
        for (String name : Arrays.asList("video", "speeds_oneshot")) {
            assertFalse(name, queue.routines.containsKey(name));
            assertFalse(name, alarmRows().contains(name));
        }
        assertEquals(BASE_ROUTINES.size() - 2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void locationCompanionsRunOnlyWhileCoreIsOff() throws Exception {
        List<String> companions = Arrays.asList("location", "location_udp", "location_video");
        // With core off, cells is not queued, and each of the three companions is queued as
        // non-persistent, stops first on SCREEN_OFF and holds an alarm row.
        applyWith("core_enabled", false);
        assertFalse(queue.routines.containsKey("cells"));
        for (String name : companions) {
            Routine routine = queue.routines.get(name);
            assertFalse(routine.persistent);
            assertEquals(TriggerEvent.SCREEN_OFF, routine.stopConditions.get(0).event);
            assertTrue(alarmRows().contains(name));
        }

        // Turning core back on must remove both the companion routines and their rows.
        applyWith("core_enabled", true);
        for (String name : companions) {
            assertFalse(name, queue.routines.containsKey(name));
            assertFalse(name, alarmRows().contains(name));
        }
    }

    @Test
    public void firstSendDelaySchedulesTheJobOrBelowApi26TheAlarmUntilTheFirstReadingIsSent() throws Exception {
        JobScheduler jobs = context().getSystemService(JobScheduler.class);
        applyWith("core_first_sending_delay_ms", 5000);
        // getPendingJob returns null when no job has this id, which the last assertion relies on.
        JobInfo job = jobs.getPendingJob(-1930356100);
        // The configured delay of 5000 ms becomes the job's minimum latency.
        assertEquals(5000L, job.getMinLatencyMillis());

        // Below API 26, the delay is expected on an alarm rather than on a job.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        applyWith("core_first_sending_delay_ms", 5000);
        boolean found = false;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms().getScheduledAlarms()) {
            Intent target = shadowOf(scheduled.operation).getSavedIntent();
            // |= keeps found true once any RTC_WAKEUP alarm aimed at SendingCoreReceiver is seen.
            found |= scheduled.getType() == AlarmManager.RTC_WAKEUP
                    && SendingCoreReceiver.class.getName().equals(target.getComponent().getClassName());
        }
        assertTrue(found);

        // Back on the real SDK level with jobs cleared, the sent flag alone must keep the job from
        // being scheduled.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        jobs.cancelAll();
        prefs().edit().putBoolean("is_first_core_reading_sent", true).apply();
        applyWith("core_first_sending_delay_ms", 5000);
        assertNull(jobs.getPendingJob(-1930356100));
    }

    @Test
    public void anotherFixedCollectorInstalledStopsEverything() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.opensignal.wifi";
        // Installing this package makes state 1 end as state 0 with nothing queued.
        shadowOf(context().getPackageManager()).installPackage(info);
        scheduler.applyCollectionState(1);
        assertTrue(queue.routines.isEmpty());
        assertTrue(alarmRows().isEmpty());
        assertEquals(0, scheduler.stateManager.state);
    }

    @Test
    public void setLocationEventPicksTheTriggerFromTheTwoLists() throws Exception {
        // speeds is in both lists, udp only in the second, and video in neither.
        JSONObject json = new JSONObject()
                .put("location_optional", new JSONArray().put("speeds"))
                .put("recent_location_or_wifi_ip_required", new JSONArray().put("speeds").put("udp"));
        ConfigRepository.Holder.instance.config = new ConfigImpl(json);
        scheduler.config = null;
        String[] names = {"speeds", "udp", "video"};
        List<List<TriggerEvent>> triggers = new ArrayList<>();
        for (String name : names) {
            TimeBasedSchedule schedule = new PeriodicSchedule(TriggerEvent.DEVICE_BOOT, 0, 1);
            scheduler.setLocationEvent(schedule, name);
            triggers.add(schedule.triggers);
        }
        // Traced: speeds, listed as optional, gets no trigger; udp gets
        // HAS_FRESH_LOCATION_OR_WIFI_IP; video, absent from both lists, gets HAS_RECENT_LOCATION.
        assertEquals(Arrays.asList(
                Arrays.asList(),
                Arrays.asList(TriggerEvent.HAS_FRESH_LOCATION_OR_WIFI_IP),
                Arrays.asList(TriggerEvent.HAS_RECENT_LOCATION)), triggers);
    }

    @Test
    public void screenOnStartsTheCellTimerAndScreenOffStopsIt() {
        assertFalse(alarmRows().contains("cells"));
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper runs the broadcast receivers before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmRows().contains("cells"));
        // The 11 base timers plus cells make 12 alarms.
        assertEquals(BASE_ROUTINES.size() + 1, alarms().getScheduledAlarms().size());

        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alarmRows().contains("cells"));
        assertEquals(BASE_ROUTINES.size(), alarms().getScheduledAlarms().size());
    }

    @Test
    public void dailyDelayStaysWithinADay() {
        // The zones run from UTC+14 down to UTC-12 (Etc/GMT+12 is twelve hours behind UTC), plus
        // UTC and the half-hour offset of Asia/Kolkata.
        for (String id : Arrays.asList("Pacific/Kiritimati", "Etc/GMT+12", "UTC", "Asia/Kolkata")) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            scheduler.applyCollectionState(1);
            long delay = queue.routines.get("daily").schedule.delay;
            // In every zone, the first daily run must fall between now and 86,400,000 ms (one day)
            // ahead.
            assertTrue(id + " " + delay, delay >= 0 && delay <= 24 * 3600000L);
        }
    }
}
