/*
 * Schedules one hourly WorkManager job that runs WidgetUpdateWorker. The first run is delayed
 * until the next whole hour, so later runs fall near hour boundaries.
 */
package com.ixtalin.mobileweatherapp.widget

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

object WidgetWorkManagerUtil {
    private const val WidgetWorkerManager = "WidgetWorkerManager"
    fun scheduleWork(context: Context) {
        val work = PeriodicWorkRequest
            .Builder(
                workerClass = WidgetUpdateWorker::class.java,
                repeatInterval = 1,
                repeatIntervalTimeUnit = TimeUnit.HOURS
            )
            .setInitialDelay(
                secondsUntilNextHour(), TimeUnit.SECONDS
            )
            .build()

        val mWorkManager: WorkManager = WorkManager.getInstance(context)
        // KEEP leaves an already enqueued job with this name untouched, so calling this again does
        // not restart the schedule or reset its initial delay.
        mWorkManager.enqueueUniquePeriodicWork(
            WidgetWorkerManager,
            ExistingPeriodicWorkPolicy.KEEP,
            work
        )
    }

    fun secondsUntilNextHour(): Long {
        val now = LocalDateTime.now()
        // Example: at 14:37:20.5 this gives 15:00:00, and between truncates the 1359.5 seconds to
        // 1359; at 23:xx, plusHours rolls over to midnight of the next day.
        val nextHour = now.plusHours(1).withMinute(0).withSecond(0).withNano(0)

        return ChronoUnit.SECONDS.between(now, nextHour)
    }
}
