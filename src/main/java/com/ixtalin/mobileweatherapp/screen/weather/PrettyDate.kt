package com.ixtalin.mobileweatherapp.screen.weather

import android.content.Context
import com.ixtalin.mobileweatherapp.R
import com.ixtalin.mobileweatherapp.util.DateTimeUtil
import java.time.format.DateTimeFormatter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate

/**
 * "Today" for the current date, else the weekday, short month and day, e.g. "Monday, Jan 6".
 */
fun prettyDate(date: LocalDate, context: Context): String =
    if (date == DateTimeUtil.localDateTime.date) context.getString(R.string.today)
    else date.toJavaLocalDate().format(DateTimeFormatter.ofPattern("EEEE, MMM d"))
