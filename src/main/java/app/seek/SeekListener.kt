package app.seek

/** A slider's listener, under the package the sleep-timer callback imports it from. */
typealias SeekListener = widget.SeekListener
