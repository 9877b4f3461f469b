/*
 * Checks that application start enqueues two unique periodic jobs, DailyReportWorker.TAG and
 * AppsFlyerWorker.TAG, and that each has already run its first period when the test begins. The
 * WorkManager test driver then triggers each job's next period. The test checks the report counter
 * dailyReportSend and the request logged under SendReportApi for the report job. For the other job
 * it checks a logged DAILY_REPORT tracking event and confirms the counter is left unchanged.
 */
package com.cyrovel.launcher.worker

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.cyrovel.launcher.preference.AccelPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The daily reports that the app's start plans: one through the report service, one through AppsFlyer. */
@RunWith(RobolectricTestRunner::class)
class DailyReportTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theStartPlansBothReportsOnceADayAndEachRunSendsItsReport() {
        val workManager = WorkManager.getInstance(app)
        val daily = workManager.getWorkInfosForUniqueWork(DailyReportWorker.TAG).get().single()
        val appsFlyer = workManager.getWorkInfosForUniqueWork(AppsFlyerWorker.TAG).get().single()
        val preference = AccelPreference.getInstance(app)
        // The first period ran at the start; both wait for the next day.
        assertEquals(WorkInfo.State.ENQUEUED, daily.state)
        assertEquals(WorkInfo.State.ENQUEUED, appsFlyer.state)
        // The counter counts report periods: 1 after the start's run, 2 after the one triggered
        // below.
        assertEquals(1, preference.dailyReportSend)

        // The campaign that the install's attribution stored goes into the next reports' sub id.
        preference.updateId("spring", "sub", "device")
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setPeriodDelayMet(daily.id)
        assertEquals(2, preference.dailyReportSend)
        // updateId's first argument becomes the start of the logged subid, followed by an
        // underscore.
        assertTrue(ShadowLog.getLogsForTag("SendReportApi").last().msg.contains("\"subid\":\"spring_"))

        // The SDK takes the event on its own threads, so one from the start's run (or, late, from an
        // earlier test's start) may come at any time: this run must add one more.
        val events = { ShadowLog.getLogs().count { it.msg.endsWith("sendTrackingWithEvent: DAILY_REPORT") } }
        // Waits up to about five seconds for at least one event to arrive, so that the start's
        // event is already included in before and is not mistaken for the new one.
        repeat(500) { if (events() < 1) Thread.sleep(10) }
        val before = events()
        driver.setPeriodDelayMet(appsFlyer.id)
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(appsFlyer.id).get().state)
        // Waits up to about five more seconds for the count to rise above before.
        repeat(500) { if (events() <= before) Thread.sleep(10) }
        assertTrue(events() > before)
        // The tracking run leaves the report counter unchanged.
        assertEquals(2, preference.dailyReportSend)
    }
}
