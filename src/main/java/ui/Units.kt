package ui

import android.content.Context
import app.util.JsonUtils

/** Unit conversions of the skinned widgets. */
object Units {
    /** dp to whole pixels, as JsonUtils.dp. */
    @JvmStatic
    fun dpToPx(value: Int, context: Context): Int = JsonUtils.dp(value, context)
}
