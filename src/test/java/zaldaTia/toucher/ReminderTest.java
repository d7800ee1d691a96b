/*
 * Tests the reminders MainActivity schedules and the notifications they post, on both paths it
 * chooses by SDK level. From Oreo on, these are JobScheduler jobs whose services post directly.
 * Below Oreo, they are RTC_WAKEUP alarms whose receivers start IntentServices that post. Tests of
 * the old path lower the static Build.VERSION.SDK_INT through reflection, and restoreSdk puts the
 * real value back after each test.
 */
package zaldaTia.toucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One hour in milliseconds, for job latencies and alarm delays.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
    /**
     * Captured before any test changes the field, so restoreSdk can put it back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static void belowOreo() {
        // N_MR1 is the last level below Oreo, so code that compares against O takes its older
        // branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
    }

    private Notification posted(int id) {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertNotNull("no notification " + id, notification);
        return notification;
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** Trigger time of each scheduled alarm, by the receiver it wakes. */
    private Map<String, Long> alarmsByReceiver() {
        // Keyed by receiver class, so two alarms for one receiver would keep only the later one's
        // time; every alarm must be a wall-clock wakeup alarm.
        Map<String, Long> byReceiver = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            byReceiver.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.getTriggerAtMs());
        }
        return byReceiver;
    }

    private void runStartedService(Class<? extends IntentService> type) {
        // Takes the next service a receiver started, checks its class, and runs its intent
        // handling at once on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(type, started).create().handleIntent();
    }

    @Test
    public void startSchedulesTheRewardAndInactivityJobs() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // Job 10 is the daily reward with 4 hours of minimum latency, and job 11 is the inactivity
        // reminder with 48 hours.
        JobInfo reward = jobs.getPendingJob(10);
        assertEquals(AlarmDailyRewardNew.class.getName(), reward.getService().getClassName());
        assertEquals(4 * HOUR, reward.getMinLatencyMillis());
        JobInfo inactive = jobs.getPendingJob(11);
        assertEquals(AlarmForInactiveNew.class.getName(), inactive.getService().getClassName());
        assertEquals(48 * HOUR, inactive.getMinLatencyMillis());
    }

    @Test
    public void startBelowOreoSetsTheRewardAndInactivityAlarms() {
        belowOreo();
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, Long> set = alarmsByReceiver();
        assertEquals(2, set.size());
        // Times are measured from just before setup, with a minute of slack: the reward alarm
        // fires at 3 hours (not the job's 4) and the inactivity alarm at 48.
        long reward = set.get(AlarmDailyReward.class.getName()) - before;
        long inactive = set.get(AlarmForInactive.class.getName()) - before;
        assertTrue(reward >= 3 * HOUR && reward < 3 * HOUR + 60000);
        assertTrue(inactive >= 48 * HOUR && inactive < 48 * HOUR + 60000);
        // On this path no job is left pending.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void cancelAlarmRemovesOnlyTheInactivityAlarm() {
        AlarmForInactive inactive = new AlarmForInactive();
        inactive.scheduleAlarm(app);
        new AlarmDailyReward().scheduleAlarm(app);
        // Cancelling the inactivity alarm leaves the reward alarm as the only one.
        inactive.cancelAlarm(app);

        assertEquals(Arrays.asList(AlarmDailyReward.class.getName()),
                Arrays.asList(alarmsByReceiver().keySet().toArray()));
    }

    @Test
    public void rewardJobPostsOnItsChannelAndEndsItsJob() {
        new AlarmDailyRewardNew().scheduleJob(app);
        // onStartJob returns false even with null params, and afterwards job 10 is no longer
        // pending.
        assertFalse(Robolectric.buildService(AlarmDailyRewardNew.class).create().get().onStartJob(null));

        // The reward notification has id 1 and uses channel daily_channel, which exists after the
        // run; it carries a large icon and opens MainActivity.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("daily_channel"));
        Notification reward = posted(1);
        assertEquals("daily_channel", reward.getChannelId());
        assertEquals("Rewarded videos are available!", text(reward));
        assertNotNull(reward.getLargeIcon());
        assertEquals(MainActivity.class.getName(), opens(reward));
        assertNull(jobs.getPendingJob(10));
    }

    @Test
    public void inactivityJobPostsItsOwnNotificationAndEndsItsJob() {
        assertFalse(Robolectric.buildService(AlarmForInactiveNew.class).create().get().onStartJob(null));

        // The inactivity job also posts under id 1, so it takes the same slot as a reward
        // notification.
        assertEquals("Mystery and adventure await!", text(posted(1)));
    }

    @Test
    public void broadcastsBelowOreoStartServicesThatPost() {
        // Each old receiver starts its own IntentService: the reward and the daily alarm post
        // under id 1, and inactivity posts under id 2, opening SplashActivity rather than
        // MainActivity.
        belowOreo();
        new AlarmDailyReward().onReceive(app, new Intent());
        runStartedService(NotificationServiceDailyReward.class);
        assertEquals("Rewarded videos are available!", text(posted(1)));

        new AlarmForInactive().onReceive(app, new Intent());
        runStartedService(NotificationServiceForInactive.class);
        Notification inactive = posted(2);
        assertEquals("Time to face your demons!", text(inactive));
        assertEquals(SplashActivity.class.getName(), opens(inactive));

        new Alarm().onReceive(app, new Intent());
        runStartedService(NotificationService.class);
        Notification daily = posted(1);
        // The daily text is one of five, so any of them is accepted.
        assertTrue(Arrays.asList("Open the app and take it!", "Free coin and luck point for you!", "One tap and it's yours!",
                "Loot for you.", "The sooner you claim it, the sooner you get more.").contains(text(daily)));
        assertEquals(MainActivity.class.getName(), opens(daily));
    }

    @Test
    public void broadcastsFromOreoOnStartNothing() {
        // From Oreo on, none of the three receivers starts a service.
        new Alarm().onReceive(app, new Intent());
        new AlarmDailyReward().onReceive(app, new Intent());
        new AlarmForInactive().onReceive(app, new Intent());

        assertNull(shadowOf(app).getNextStartedService());
    }
}
