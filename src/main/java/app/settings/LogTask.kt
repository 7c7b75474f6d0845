/*
 * Copies logcat output into a log file and reports progress as toasts. Mode 0 does the copy on the
 * calling thread and posts new LogTask instances with modes 1, 2 or 3 to the main looper. There
 * run shows the started, stopped or failed message.
 */
package app.settings

import android.os.Handler
import android.os.Looper
import app.event.AudioViewHolder
import sylario.lkmp.Main
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogTask(val host: AudioViewHolder, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> startLogging()
            1 -> (host.context as Main).showToast("Логирование успешно запущено")
            2 -> (host.context as Main).showToast("Логирование успешно остановлено")
            else -> (host.context as Main).showToast("Логирование не получилось запустить")
        }
    }

    private fun startLogging() {
        try {
            try {
                AudioViewHolder.logging = true;
                // The name is day_month_year_hour_minute followed by .log, so two starts within
                // the same minute get the same name.
                val ts = SimpleDateFormat("dd_MM_yyyy_HH_mm'.log'", Locale.getDefault()).format(
                    Date()
                )
                val out = host.openLogStream("lkmp_logs_$ts") ?: throw Exception("outputStream not access")
                val process = Runtime.getRuntime().exec("logcat ");
                val buff = ByteArray(64 * 1024)
                Handler(Looper.getMainLooper()).post(LogTask(host, 1))
                while (true) {
                    val n = process.inputStream.read(buff, 0, buff.size)
                    // read blocks until logcat writes, and -1 arrives only when the process's
                    // output ends.
                    if (n == -1) {
                        break
                    }
                    out.write(buff, 0, n)
                }
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post(LogTask(host, 3))
            }
        } finally {
            // This is posted after any failure toast, so a failed start shows the failure and then
            // the stopped message, and the flag is reset either way.
            Handler(Looper.getMainLooper()).post(LogTask(host, 2))
            AudioViewHolder.logging = false;
        }
    }
}
