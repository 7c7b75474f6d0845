/*
 * Chain of default steps, each calling the next. perform reaches onAction, execute, dispatch,
 * onEnd and finally restart, which does nothing. An implementation overrides whichever step it
 * defines and stays reachable from perform.
 */
package app.base;

/**
 * What a SlideMenuItem runs when it is tapped (perform). Each action implements the step under the
 * name it was written with; the names call through to one another.
 */
public interface Action {
    default void perform() { onAction(); }

    default void onAction() { execute(); }

    default void execute() { dispatch(); }

    default void dispatch() { onEnd(); }

    default void onEnd() { restart(); }

    default void restart() {}
}
