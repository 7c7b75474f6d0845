package app.playlist;

/**
 * Told which row of a list was picked.
 */
public interface ItemSelectListener {
    void onItemClick(int position);
}
