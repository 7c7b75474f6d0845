/*
 * Both aliases are plain renames, with no wrapper or conversion between names.
 */
package app.timer

/** The sleep-timer and demo panels, under the package the thumbnail callback imports them from. */
typealias SleepTimerPanel = timer.SleepTimerPanel

typealias DemoPanel = app.demo.DemoPanel
