/*
 * Turns the downloaded settings into a set of named measurement routines and hands them to the
 * shared routine queue, or tears all of them down. applyCollectionState maps a state code to
 * stopping or to scheduling, and scheduleRoutines does the scheduling. scheduleRoutines first
 * decides whether this app is the one installed collector allowed to gather data. For each feature
 * flag it then either builds a routine (task, time-based schedule, trigger events, optional stop
 * conditions) and queues it, or cancels that routine and its timer by the same name. The config is
 * cached in a field that getConfig fills lazily and applyCollectionState refreshes, and routine
 * names tie every schedule call to its matching cancel calls.
 */
package app.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.opensignal.datacollection.schedules.timebased.OneShotReceiver;
import com.opensignal.datacollection.schedules.timebased.PeriodicReceiver;
import com.opensignal.datacollection.sending.SendingCoreReceiver;
import com.opensignal.datacollection.sending.SendingCoreService;

import java.util.TimeZone;

import sdk.data.collection.Helpers;
import sdk.data.collection.conditions.EventCondition;
import sdk.data.collection.config.ConfigImpl;
import sdk.data.collection.config.ConfigRepository;
import sdk.data.collection.measurements.CellTask;
import sdk.data.collection.measurements.SpeedTask;
import sdk.data.collection.measurements.VideoTask;
import sdk.data.collection.measurements.reflection.ReflectionTask;
import sdk.data.collection.measurements.state.CollectionStateManager;
import sdk.data.collection.measurements.tasks.DailyTask;
import sdk.data.collection.measurements.tasks.LocationTask;
import sdk.data.collection.measurements.tasks.PublicIpTask;
import sdk.data.collection.measurements.udp.UdpTask;
import sdk.data.collection.schedules.OneShotSchedule;
import sdk.data.collection.schedules.PeriodicSchedule;
import sdk.data.collection.schedules.TimeBasedSchedule;
import sdk.data.collection.schedules.alarms.AlarmStore;
import sdk.data.collection.schedules.events.TriggerEvent;
import sdk.data.collection.scheduling.JobResultHandler;
import sdk.data.collection.scheduling.TimeUtils;
import sdk.data.collection.util.PreferenceStore;
import sdk.data.collection.util.SystemUtils;
import sdk.data.shared.config.domain.model.Config;
import sdk.platform.base.context.AppContext;

public class CollectionScheduler {
    /**
     * Cached settings. getConfig fills it on first use and applyCollectionState overwrites it on
     * every call, so a newly downloaded config takes effect there.
     */
    public Config config;
    /**
     * Shared routine queue singleton. Every routine is scheduled into it and later cancelled from
     * it by its name string.
     */
    public RoutineManager taskQueue = RoutineManager.Holder.instance;
    public PreferenceStore preferences = PreferenceStore.Holder.instance;
    /**
     * Set to 2 before scheduling and to 0 by stopAll. It also answers whether a given package is
     * installed.
     */
    public CollectionStateManager stateManager = CollectionStateManager.getInstance();
    /**
     * Created once for the scheduler instance, so repeated scheduleRoutines calls hand the same
     * task object to the queue again rather than a new one.
     */
    public SpeedTask speedTask = new SpeedTask();

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private CollectionScheduler() {
    }

    /**
     * Returns the cached config and loads it from the repository singleton only while the field is
     * null. If the repository also holds null, the field stays null and the next call tries again.
     */
    public final Config getConfig() {
        if (this.config == null) {
            this.config = ConfigRepository.Holder.instance.config;
        }
        return this.config;
    }

    /**
     * Reads the "core_enabled" flag and falls back to false when it is missing. The cast assumes
     * the config is a ConfigImpl; any other type throws ClassCastException.
     */
    public final boolean isCoreEnabled() {
        return ((ConfigImpl) getConfig()).settings.getBoolean("core_enabled", false);
    }

    /**
     * Maps a collection state code to an action. -1 marks collection disabled without cancelling
     * anything, and 0 stops everything and marks it disabled. 1 to 4 set state 2 and schedule with
     * the core delay and period. Any other code schedules nothing but still leaves the flag true.
     */
    public void applyCollectionState(int collectionState) {
        this.config = ConfigRepository.Holder.instance.config;
        boolean collectionEnabled = true;
        switch (collectionState) {
            case -1:
                collectionEnabled = false;
                break;
            case 0:
                stopAll();
                collectionEnabled = false;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                try {
                    stateManager.setState(2);
                    int delay = 1000;
                    try {
                        // A missing or non-integer "core_delay_standard" makes getInt throw, which
                        // leaves the 1000 ms default. The period lookup below works the same way
                        // with a 15000 ms default.
                        delay = ((ConfigImpl) getConfig()).settings.json.getInt("core_delay_standard");
                    } catch (Exception ignored) {
                    }
                    int period = 15000;
                    try {
                        period = ((ConfigImpl) getConfig()).settings.json.getInt("core_period_standard");
                    } catch (Exception ignored) {
                    }
                    // Any exception from scheduling is swallowed here. The enabled flag is still
                    // written as true afterwards.
                    scheduleRoutines(delay, period);
                } catch (Exception ignored) {

                }
                break;
        }
        // Written after the switch for every code, including unknown ones, so the stored flag is
        // true unless the code was -1 or 0.
        preferences.getSharedPreferences().edit().putBoolean("pref_data_collection_enabled", collectionEnabled).apply();
    }


    /**
     * Builds a periodic public IP routine anchored on DEVICE_BOOT with the given first delay and
     * interval, and queues it under tag. The same tag is later used to cancel it and its
     * PeriodicReceiver timer.
     */
    public final void scheduleIpRoutine(long triggerTime, long interval, TriggerEvent filter, String tag) {
        TimeBasedSchedule schedule = new PeriodicSchedule(
                TriggerEvent.DEVICE_BOOT,
                triggerTime,
                interval
        );
        // The caller's extra trigger selects the network side. WIFI_CONNECTED is passed for
        // "public_ip_wifi" and WIFI_DISCONNECTED for "public_ip".
        schedule.triggers.add(filter);
        PublicIpTask task = new PublicIpTask();
        Routine.Builder builder = new Routine.Builder();
        builder.name = tag;
        builder.task = task;
        builder.schedule = schedule;
        Routine routine = builder.build();
        taskQueue.schedule(routine);
    }


    /**
     * Builds a location routine that shares the timing of the measurement it accompanies and uses
     * the same event triggers as the cellular measurements. It also gets a SCREEN_OFF stop
     * condition and persistent set to false.
     */
    public final void scheduleLocationRoutine(String tag, int triggerTime, int interval) {
        LocationTask task = new LocationTask();
        TimeBasedSchedule schedule = new PeriodicSchedule(
                TriggerEvent.DEVICE_BOOT,
                triggerTime,
                interval
        );
        schedule.triggers.add(TriggerEvent.SCREEN_ON);
        schedule.triggers.add(TriggerEvent.CALL_ENDED);
        schedule.triggers.add(TriggerEvent.WIFI_DISCONNECTED);
        schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);
        Routine.Builder builder = new Routine.Builder();
        builder.name = tag;
        builder.task = task;
        builder.schedule = schedule;
        builder.stopConditions.add(EventCondition.from(TriggerEvent.SCREEN_OFF));
        builder.persistent = false;
        Routine routine = builder.build();
        taskQueue.schedule(routine);
    }

    /**
     * Adds at most one location trigger, chosen by the routine name. Names listed under
     * "location_optional" get none. Names listed under "recent_location_or_wifi_ip_required" get
     * HAS_FRESH_LOCATION_OR_WIFI_IP, and all others get HAS_RECENT_LOCATION. For example, "speeds"
     * listed in neither array gets HAS_RECENT_LOCATION.
     */
    public void setLocationEvent(TimeBasedSchedule schedule, String routine) {
        if (!ConfigImpl.contains(routine, ((ConfigImpl) getConfig()).settings.getArray("location_optional"))) {
            if (ConfigImpl.contains(routine, ((ConfigImpl) getConfig()).settings.getArray("recent_location_or_wifi_ip_required"))) {
                schedule.triggers.add(TriggerEvent.HAS_FRESH_LOCATION_OR_WIFI_IP);
            } else {
                schedule.triggers.add(TriggerEvent.HAS_RECENT_LOCATION);
            }
        }
    }

    /**
     * Rebuilds the whole routine set from the current config. When this app is not the chosen
     * collector, or there is no application context, it calls stopAll instead. Each feature block
     * reads its own enable flag and reads delay and period with a hard-coded default if the key is
     * missing. It then either queues the routine or cancels the routine and its PeriodicReceiver
     * timer by name.
     */
    public void scheduleRoutines(int coreDelay, int coreInterval) {
        // These five names are cancelled on every run. "wifi", "calls", "power_session" and
        // "screen_session" appear again only as cancels in the disabled-core branch, and "in_call"
        // appears only here.
        taskQueue.cancel("screen_session");
        taskQueue.cancel("calls");
        taskQueue.cancel("power_session");
        taskQueue.cancel("wifi");
        taskQueue.cancel("in_call");

        // Only the highest-priority installed collector app schedules routines
        boolean proceedWithDataCollection;
        // Without an application context the package checks cannot run, so
        // proceedWithDataCollection is false and the method ends in stopAll.
        Context appContext = AppContext.applicationContext;
        if (appContext != null) {
            String packageName = appContext.getApplicationInfo().packageName;
            // The "com.staircase3.opensignal" package always proceeds. Every other app must win
            // the priority check below.
            if (!packageName.equals("com.staircase3.opensignal")) {
                PackageManager packageManager = appContext.getPackageManager();
                // Known apps count as present if they are installed, or if they answer the
                // collector broadcast queried below.
                boolean wifiAppInstalled = stateManager.isPackageInstalled("com.opensignal.wifi", packageManager);
                boolean mainAppInstalled = stateManager.isPackageInstalled("com.staircase3.opensignal", packageManager);
                boolean speedAppInstalled = stateManager.isPackageInstalled("meteor.test.and.grade.internet.connection.speed", packageManager);
                String firstCollector = null;
                // Lists every package with a receiver for the IS_DATA_COLLECTOR action. Packages
                // other than the three known ones compete by name.
                for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent("com.opensignal.IS_DATA_COLLECTOR",
                        null), 0)) {
                    String collectorPackage = info.activityInfo.packageName;
                    switch (collectorPackage) {
                        case "meteor.test.and.grade.internet.connection.speed":
                            speedAppInstalled = true;
                            break;
                        case "com.staircase3.opensignal":
                            mainAppInstalled = true;
                            break;
                        case "com.opensignal.wifi":
                            wifiAppInstalled = true;
                            break;
                        default:
                            // Keeps the lexicographically smallest unknown collector package. For
                            // example, receivers in "b.app" then "a.app" leave firstCollector as
                            // "a.app".
                            if (firstCollector == null) {
                                firstCollector = collectorPackage;
                            }
                            if (collectorPackage.compareTo(firstCollector) <= 0) {
                                firstCollector = collectorPackage;
                            }
                            break;
                    }
                }
                // Equivalent to: main app not present AND (this app is the wifi app OR (wifi app
                // not present AND (this app is the speed app OR (speed app not present AND this
                // app equals firstCollector)))). If no unknown collector answered, firstCollector
                // is null, equals returns false, and only the named apps can proceed.
                proceedWithDataCollection = !(mainAppInstalled || !packageName.equals("com.opensignal.wifi") && (wifiAppInstalled
                        || !packageName.equals("meteor.test.and.grade.internet.connection.speed")
                        && (speedAppInstalled || !packageName.equals(firstCollector))));
            } else {
                proceedWithDataCollection = true;
            }
        } else {
            proceedWithDataCollection = false;
        }

        if (proceedWithDataCollection) {

            // The cellular core routine starts on SCREEN_ON with the core delay and period, and
            // the SCREEN_OFF stop condition ends it.
            if (((ConfigImpl) getConfig()).settings.getBoolean("core_enabled", false)) {
                CellTask task = new CellTask();
                PeriodicSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.SCREEN_ON,
                        coreDelay,
                        coreInterval
                );
                Routine.Builder builder = new Routine.Builder();
                builder.name = "cells";
                builder.task = task;
                builder.schedule = schedule;
                builder.stopConditions.add(EventCondition.from(TriggerEvent.SCREEN_OFF));
                Routine routine = builder.build();
                taskQueue.schedule(routine);


                // -1 means no one-time early send. Only a strictly positive configured value
                // schedules it.
                long firstSendingDelay = -1L;
                try {
                    firstSendingDelay = ((ConfigImpl) getConfig()).settings.json.getLong("core_first_sending_delay_ms");
                } catch (Exception ignored) {
                }
                if (firstSendingDelay > 0L) {
                    // The early send is scheduled only while this flag in the "oscontribution"
                    // preferences is still false.
                    boolean firstCoreReadingTaken = AppContext.applicationContext.getSharedPreferences(
                            "oscontribution", Context.MODE_PRIVATE).getBoolean(
                            "is_first_core_reading_sent", false
                    );

                    if (!firstCoreReadingTaken) {
                        // Newer platforms use a JobScheduler job and older ones use an
                        // AlarmManager broadcast. Both target the core-sending component after
                        // firstSendingDelay ms.
                        if (SystemUtils.useJobScheduler()) {
                            Context context = AppContext.applicationContext;
                            ComponentName component = new ComponentName(context, SendingCoreService.class);
                            // A fixed job id means scheduling again replaces any pending job with
                            // that id instead of adding a second one.
                            JobInfo.Builder jobBuilder = new JobInfo.Builder(-1930356100, component);
                            // The job cannot run before firstSendingDelay ms have passed, and it
                            // needs some network connection.
                            jobBuilder.setMinimumLatency(firstSendingDelay);
                            jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                            JobInfo jobInfo = jobBuilder.build();
                            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                            Helpers.checkNotNull(jobScheduler);
                            Helpers.scheduleJob(jobInfo, jobScheduler, new JobResultHandler());

                        } else {
                            Context context = AppContext.applicationContext;
                            // The fixed request code and FLAG_UPDATE_CURRENT give the same
                            // PendingIntent on each call, so set() replaces the earlier alarm
                            // rather than stacking alarms.
                            PendingIntent pending = PendingIntent.getBroadcast(
                                    context,
                                    20191009,
                                    new Intent(context, SendingCoreReceiver.class),
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                            AlarmManager manager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                            if (manager != null) {
                                try {
                                    // RTC_WAKEUP expects wall-clock time, so the relative delay is
                                    // added to the current time. For example, a delay of 30000
                                    // fires 30 s from now.
                                    final long at = System.currentTimeMillis() + firstSendingDelay;
                                    // A SecurityException from AlarmManager is ignored, and in
                                    // that case no early send is scheduled.
                                    manager.set(AlarmManager.RTC_WAKEUP, at, pending);
                                } catch (SecurityException ignored) {
                                }
                            }
                        }
                    }

                }
            } else {
                // Core disabled: the cellular routine and the session routines are removed by
                // name.
                taskQueue.cancel("screen_session");
                taskQueue.cancel("calls");
                taskQueue.cancel("power_session");
                taskQueue.cancel("cells");
                taskQueue.cancel("wifi");
            }


            // Default timing is a first run after 86400000 ms (1 day), then every 432000000 ms (5
            // days).
            if (((ConfigImpl) getConfig()).settings.getBoolean("speed_cell_enabled", false)) {
                int triggerTime = 86400000;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getInt("speed_cell_delay");
                } catch (Exception ignored) {
                }
                int interval = 432000000;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getInt("speed_cell_period");
                } catch (Exception ignored) {
                }
                TimeBasedSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );
                schedule.triggers.add(TriggerEvent.SCREEN_ON);
                schedule.triggers.add(TriggerEvent.CALL_ENDED);
                schedule.triggers.add(TriggerEvent.WIFI_DISCONNECTED);
                // The location trigger is added, or left out, according to the two config lists
                // that setLocationEvent checks for "speeds".
                setLocationEvent(schedule, "speeds");
                schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);

                // The companion location routine is queued only when core collection is off. With
                // core on, the companion and its timer are cancelled.
                if (!isCoreEnabled()) {
                    scheduleLocationRoutine("location", triggerTime, interval);
                } else {
                    taskQueue.cancel("location");
                    PeriodicReceiver.Holder.instance.cancelTimer("location");
                }

                Routine.Builder builder = new Routine.Builder();
                builder.name = "speeds";
                // speeds, speeds_oneshot and speeds_wifi share one SpeedTask instance,
                // speedTask.
                builder.task = speedTask;
                builder.schedule = schedule;
                Routine routine = builder.build();
                taskQueue.schedule(routine);
            } else {
                // Disabling removes both the speed routine and its companion location routine,
                // each from the queue and from the PeriodicReceiver timers.
                taskQueue.cancel("speeds");
                PeriodicReceiver receiver = PeriodicReceiver.Holder.instance;
                receiver.cancelTimer("speeds");
                taskQueue.cancel("location");
                receiver.cancelTimer("location");
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("speed_oneshot_enabled", false)) {
                // Default delay is 20000 ms. A configured value of 0 or less schedules nothing
                // and, unlike the disabled branch, cancels nothing.
                int configuredDelay = 20000;
                try {
                    configuredDelay = ((ConfigImpl) getConfig()).settings.json.getInt("speed_oneshot_delay_ms");
                } catch (Exception ignored) {
                }
                long initialSpeedTestDelay = configuredDelay;
                boolean schedulingInitialSpeedTest = initialSpeedTestDelay > 0;

                if (schedulingInitialSpeedTest) {

                    // One-shot rather than periodic, so this speed test runs once after the delay.
                    TimeBasedSchedule schedule = new OneShotSchedule(TriggerEvent.DEVICE_BOOT, initialSpeedTestDelay);
                    schedule.triggers.add(TriggerEvent.SCREEN_ON);
                    schedule.triggers.add(TriggerEvent.CALL_ENDED);
                    schedule.triggers.add(TriggerEvent.WIFI_DISCONNECTED);
                    schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);
                    setLocationEvent(schedule, "speeds_oneshot");
                    Routine.Builder builder = new Routine.Builder();
                    builder.name = "speeds_oneshot";
                    builder.task = speedTask;
                    builder.schedule = schedule;
                    Routine routine = builder.build();
                    taskQueue.schedule(routine);


                }
            } else {
                taskQueue.cancel("speeds_oneshot");
                OneShotReceiver receiver = OneShotReceiver.Holder.instance;
                // The one-shot alarm is cancelled through an intent for the receiver class, not by
                // routine name.
                receiver.cancelAlarm(new Intent(AppContext.applicationContext, OneShotReceiver.class));
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("speed_wifi_enabled", false)) {
                // The 432000000 ms (5 days) default applies to both delay and period. This routine
                // has no location trigger and no companion location routine.
                int triggerTime = 432000000;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getInt("speed_wifi_delay");
                } catch (Exception ignored) {
                }
                int interval = 432000000;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getInt("speed_wifi_period");
                } catch (Exception ignored) {
                }
                TimeBasedSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );
                schedule.triggers.add(TriggerEvent.SCREEN_ON);
                // Triggered by WIFI_CONNECTED instead of the cellular triggers CALL_ENDED and
                // WIFI_DISCONNECTED.
                schedule.triggers.add(TriggerEvent.WIFI_CONNECTED);
                schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);

                Routine.Builder builder = new Routine.Builder();
                builder.name = "speeds_wifi";
                builder.task = speedTask;
                builder.schedule = schedule;
                Routine routine = builder.build();
                taskQueue.schedule(routine);
            } else {
                taskQueue.cancel("speeds_wifi");
                PeriodicReceiver.Holder.instance.cancelTimer("speeds_wifi");
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("udp_cell_enabled", false)) {
                UdpTask task = new UdpTask();
                // Default timing is 600000 ms (10 min) to the first run, then every 10800000 ms (3
                // h).
                int triggerTime = 600000;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getInt("udp_cell_delay");
                } catch (Exception ignored) {
                }
                int interval = 10800000;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getInt("udp_cell_period");
                } catch (Exception ignored) {
                }
                TimeBasedSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );
                schedule.triggers.add(TriggerEvent.SCREEN_ON);
                schedule.triggers.add(TriggerEvent.CALL_ENDED);
                schedule.triggers.add(TriggerEvent.WIFI_DISCONNECTED);
                setLocationEvent(schedule, "udp");
                schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);

                // Same rule as the speed block: a "location_udp" companion runs only while core is
                // off.
                if (!isCoreEnabled()) {
                    scheduleLocationRoutine("location_udp", triggerTime, interval);
                } else {
                    taskQueue.cancel("location_udp");
                    PeriodicReceiver.Holder.instance.cancelTimer("location_udp");
                }

                Routine.Builder builder = new Routine.Builder();
                builder.name = "udp";
                builder.task = task;
                builder.schedule = schedule;
                Routine routine = builder.build();
                taskQueue.schedule(routine);
            } else {
                taskQueue.cancel("udp");
                PeriodicReceiver receiver = PeriodicReceiver.Holder.instance;
                receiver.cancelTimer("udp");
                taskQueue.cancel("location_udp");
                receiver.cancelTimer("location_udp");
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("udp_wifi_enabled", false)) {
                // Default timing is 1200000 ms (20 min) to the first run, then every 43200000 ms
                // (12 h). It has no location trigger.
                int triggerTime = 1200000;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getInt("udp_wifi_delay");
                } catch (Exception ignored) {
                }
                int interval = 43200000;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getInt("udp_wifi_period");
                } catch (Exception ignored) {
                }
                TimeBasedSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );
                schedule.triggers.add(TriggerEvent.SCREEN_ON);
                schedule.triggers.add(TriggerEvent.WIFI_CONNECTED);
                schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);
                UdpTask task = new UdpTask();

                Routine.Builder builder = new Routine.Builder();
                builder.name = "udp_wifi";
                builder.task = task;
                builder.schedule = schedule;
                Routine routine = builder.build();
                taskQueue.schedule(routine);
            } else {
                taskQueue.cancel("udp_wifi");
                PeriodicReceiver.Holder.instance.cancelTimer("udp_wifi");
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("video_cell_enabled", false)) {
                // Default timing is 900000 ms (15 min) to the first run, then every 432000000 ms
                // (5 days).
                int triggerTime = 900000;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getInt("video_cell_delay");
                } catch (Exception ignored) {
                }
                int interval = 432000000;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getInt("video_cell_period");
                } catch (Exception ignored) {
                }
                TimeBasedSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );
                schedule.triggers.add(TriggerEvent.SCREEN_ON);
                schedule.triggers.add(TriggerEvent.CALL_ENDED);
                schedule.triggers.add(TriggerEvent.WIFI_DISCONNECTED);
                setLocationEvent(schedule, "video");

                schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);

                if (!isCoreEnabled()) {
                    scheduleLocationRoutine("location_video", triggerTime, interval);
                } else {
                    taskQueue.cancel("location_video");
                    PeriodicReceiver.Holder.instance.cancelTimer("location_video");
                }

                VideoTask task = new VideoTask();
                Routine.Builder builder = new Routine.Builder();
                builder.name = "video";
                builder.task = task;
                builder.schedule = schedule;
                Routine routine = builder.build();

                taskQueue.schedule(routine);
            } else {
                taskQueue.cancel("video");
                PeriodicReceiver receiver = PeriodicReceiver.Holder.instance;
                receiver.cancelTimer("video");
                taskQueue.cancel("location_video");
                receiver.cancelTimer("location_video");
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("video_wifi_enabled", false)) {
                // Default timing is 86400000 ms (1 day) to the first run, then every 432000000 ms
                // (5 days).
                int triggerTime = 86400000;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getInt("video_wifi_delay");
                } catch (Exception ignored) {
                }
                int interval = 432000000;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getInt("video_wifi_period");
                } catch (Exception ignored) {
                }
                TimeBasedSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );
                schedule.triggers.add(TriggerEvent.SCREEN_ON);
                schedule.triggers.add(TriggerEvent.WIFI_CONNECTED);
                schedule.triggers.add(TriggerEvent.INTENSIVE_DATA_TRANSFER_OFF);
                VideoTask task = new VideoTask();
                Routine.Builder builder = new Routine.Builder();
                builder.name = "video_wifi";
                builder.task = task;
                builder.schedule = schedule;
                Routine routine = builder.build();
                taskQueue.schedule(routine);
            } else {
                taskQueue.cancel("video_wifi");
                PeriodicReceiver.Holder.instance.cancelTimer("video_wifi");
            }


            if (((ConfigImpl) getConfig()).settings.getBoolean("reflection_enabled", false)) {

                // Read with getLong because the 2678400000 ms (31 days) default period exceeds the
                // int maximum of 2147483647. The default delay is 3600000 ms (1 h).
                long triggerTime = 3600000L;
                try {
                    triggerTime = ((ConfigImpl) getConfig()).settings.json.getLong("reflection_delay");
                } catch (Exception ignored) {
                }
                long interval = 2678400000L;
                try {
                    interval = ((ConfigImpl) getConfig()).settings.json.getLong("reflection_period");
                } catch (Exception ignored) {
                }

                // No extra trigger events are added, so only the time schedule drives this
                // routine.
                PeriodicSchedule schedule = new PeriodicSchedule(
                        TriggerEvent.DEVICE_BOOT,
                        triggerTime,
                        interval
                );

                ReflectionTask task = new ReflectionTask();

                Routine.Builder builder = new Routine.Builder();
                builder.name = "reflection";
                builder.task = task;
                builder.schedule = schedule;
                Routine routine = builder.build();
                taskQueue.schedule(routine);
            } else {
                taskQueue.cancel("reflection");
                PeriodicReceiver.Holder.instance.cancelTimer("reflection");
            }


            // Reads the config field directly. Earlier getConfig calls in this method have already
            // filled it.
            if (((ConfigImpl) this.config).isPublicIpEnabled()) {

                if (((ConfigImpl) this.config).settings.getBoolean("public_ip_wifi_enabled", false)) {
                    // Both public IP variants default to 60000 ms (1 min) before the first check
                    // and 3600000 ms (1 h) between checks.
                    long triggerTime = 60 * 1000L;
                    try {
                        triggerTime = ((ConfigImpl) this.config).settings.json.getLong("public_ip_wifi_delay");
                    } catch (Exception ignored) {
                    }
                    long interval = 3600000L;
                    try {
                        interval = ((ConfigImpl) this.config).settings.json.getLong("public_ip_wifi_period");
                    } catch (Exception ignored) {
                    }
                    scheduleIpRoutine(triggerTime, interval, TriggerEvent.WIFI_CONNECTED, "public_ip_wifi");
                } else {
                    taskQueue.cancel("public_ip_wifi");
                    PeriodicReceiver.Holder.instance.cancelTimer("public_ip_wifi");
                }

                if (((ConfigImpl) this.config).settings.getBoolean("public_ip_cell_enabled", false)) {
                    long triggerTime = 60 * 1000L;
                    try {
                        triggerTime = ((ConfigImpl) this.config).settings.json.getLong("public_ip_cell_delay");
                    } catch (Exception ignored) {
                    }
                    long interval = 3600000L;
                    try {
                        interval = ((ConfigImpl) this.config).settings.json.getLong("public_ip_cell_period");
                    } catch (Exception ignored) {
                    }
                    scheduleIpRoutine(triggerTime, interval, TriggerEvent.WIFI_DISCONNECTED, "public_ip");
                } else {
                    taskQueue.cancel("public_ip");
                    PeriodicReceiver.Holder.instance.cancelTimer("public_ip");
                }

            } else {
                // With public IP disabled, both variants and their timers are cancelled whatever
                // their own flags say.
                taskQueue.cancel("public_ip");
                PeriodicReceiver receiver = PeriodicReceiver.Holder.instance;
                receiver.cancelTimer("public_ip");
                taskQueue.cancel("public_ip_wifi");
                receiver.cancelTimer("public_ip_wifi");
            }


            long clockTime = System.currentTimeMillis();
            // Finds the next local day start from the wall clock and the default time zone's
            // current offset.
            long rawSchedule = TimeUtils.nextDayStart(clockTime, TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            // raw = next day start − (now + 1 hour) + dailyOffset. For example, if the day start
            // is 5 h away and dailyOffset is 0, raw is 4 h.
            rawSchedule = rawSchedule - (clockTime + AlarmManager.INTERVAL_HOUR) + TimeUtils.dailyOffset();

            // Wraps the delay into roughly one day. If the day start is only 30 min away with
            // dailyOffset 0, raw is −30 min, which becomes 23.5 h. A value above one day has a day
            // subtracted.
            long triggerTime = rawSchedule < 0 ? rawSchedule + AlarmManager.INTERVAL_DAY : rawSchedule;
            if (triggerTime > AlarmManager.INTERVAL_DAY) {
                triggerTime = triggerTime - AlarmManager.INTERVAL_DAY;
            }

            DailyTask task = new DailyTask();
            Routine.Builder builder = new Routine.Builder();
            builder.name = "daily";
            PeriodicSchedule schedule = new PeriodicSchedule(
                    TriggerEvent.DEVICE_BOOT,
                    triggerTime,
                    AlarmManager.INTERVAL_DAY);
            builder.task = task;
            builder.schedule = schedule;
            Routine routine = builder.build();
            taskQueue.schedule(routine);

            // Sent only after every schedule and cancel above has been issued to the queue.
            taskQueue.onEvent(TriggerEvent.REFRESH_BASE_ROUTINES, null);

        } else {
            // Any app other than the chosen collector stops all of its own collection.
            stopAll();
        }
    }


    /**
     * Sets state 0, then unregisters the queue's events, cancels its timers and clears it. It then
     * deletes every row of the "alarms" table and resets "config_download_time" to 0. The first
     * exception skips all remaining steps silently.
     */
    public void stopAll() {
        try {
            stateManager.setState(0);
            taskQueue.unregisterAll();
            taskQueue.cancelAllTimers();
            taskQueue.clear();
            // Called first with its result unused, before the static database field is read on the
            // next line.
            AlarmStore.getInstance();
            AlarmStore.database.delete("alarms", null, null);
            AppContext.applicationContext.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().putLong("config_download_time", 0L).apply();
        } catch (Exception ignored) { }
    }


    /**
     * Holds the single scheduler, created when this holder class is first initialised. The field
     * is public and not final.
     */
    public static final class SingletonHolder {
        public static CollectionScheduler instance = new CollectionScheduler();
    }
}
