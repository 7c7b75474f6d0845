/*
 * The defaults chain handle, onItemClick, onItemSelected and onSectionSelected, and the last does
 * nothing. A listener overrides the step it uses, and calls under any earlier name reach it.
 */
package app.playlist;

/**
 * Told which row of a list was picked (onItemClick). Each listener implements the step under the
 * name it was written with; the names call through to one another.
 */
public interface ItemSelectListener {
    default void handle(int position) { onItemClick(position); }

    default void onItemClick(int position) { onItemSelected(position); }

    default void onItemSelected(int position) { onSectionSelected(position); }

    default void onSectionSelected(int position) {}
}
