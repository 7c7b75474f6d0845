/*
 * Two unrelated roles, chosen by constructor: the WebPageHolder constructor makes a friends-list
 * click handler, and the int constructor makes a stage queue. Stage state is a map from stage name
 * to pending tasks, guarded by this. addStage opens a stage; register either appends to an open
 * stage or runs the task at once; dispatch removes the stage and runs its tasks. Tasks always run
 * outside the lock, so a task may register tasks or add stages without deadlock.
 */
package app.event;

import java.util.ArrayList;
import app.audio.model.CachedTrack;
import app.playlist.ItemAdapter;
import app.playlist.ItemSelectListener;
import app.ui.WebPageHolder;
import app.ui2.PlaylistListPage;
import sylario.lkmp.Main;
import java.util.HashMap;

/**
 * Stage queue (kind 26): a stage is added, tasks registered for it wait in order until it is
 * dispatched, and tasks registered after that (or for a stage never added) run at once, on the
 * caller's thread. Friends list (kind 1, WebPageHolder): a picked friend opens that owner's music.
 */
public final class CookieJarAdapter implements ItemSelectListener {
    public final int kind;
    private final WebPageHolder page;
    /** Stages added and not yet dispatched, with the tasks waiting for them. */
    private final HashMap<String, ArrayList<Runnable>> waiting = new HashMap<>();

    /**
     * The stage-queue form: page stays null, so onItemSelected must not be called on it.
     */
    public CookieJarAdapter(int kind) {
        this.kind = kind;
        this.page = null;
    }

    /**
     * kind is fixed at 1 for the friends list.
     */
    public CookieJarAdapter(WebPageHolder page) {
        this.kind = 1;
        this.page = page;
    }

    @Override
    public void onItemSelected(int position) {
        // page.holder must be an ItemAdapter of CachedTrack owners, and position indexes its item
        // list.
        CachedTrack owner = (CachedTrack) ((ItemAdapter) page.holder).getItems().get(position);
        Main host = (Main) page.getContext();
        new PlaylistListPage(host, host.bottomLayout, owner).show();
    }

    public synchronized void addStage(String stage) {
        // Adding an open stage again keeps its waiting tasks instead of replacing the list.
        if (!waiting.containsKey(stage)) {
            waiting.put(stage, new ArrayList<>());
        }
    }

    public void register(String stage, Runnable task) {
        synchronized (this) {
            ArrayList<Runnable> tasks = waiting.get(stage);
            // The task is added under the lock. A concurrent dispatch therefore either takes the
            // list with this task in it, or has already removed the stage, in which case the task
            // runs below.
            if (tasks != null) {
                tasks.add(task);
                return;
            }
        }
        // Runs on the caller's thread after the lock is released. This also covers a stage that
        // was never added.
        task.run();
    }

    /** Marks the stage done and runs its waiting tasks in the order they were registered. */
    public void dispatch(String stage) {
        ArrayList<Runnable> tasks;
        synchronized (this) {
            // Removing the stage under the lock closes it at once, so tasks registered from here
            // on run immediately rather than join the list being run.
            tasks = waiting.remove(stage);
        }
        // Dispatching an unknown or already dispatched stage does nothing. A stage can be reopened
        // with addStage and dispatched again.
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    // The names the callers use for the three operations above.
    public void registerKey(String stage) { addStage(stage); }
    public void start(String stage) { addStage(stage); }
    public void begin(String stage) { addStage(stage); }
    public void onComplete(String stage, Runnable task) { register(stage, task); }
    public void runStage(String stage, Runnable task) { register(stage, task); }
    public void runWhenLoaded(String stage, Runnable task) { register(stage, task); }
    public void subscribe(String stage, Runnable task) { register(stage, task); }
    public void enqueue(String stage, Runnable task) { register(stage, task); }
    public void runTask(String stage, Runnable task) { register(stage, task); }
    public void addListener(String stage, Runnable task) { register(stage, task); }
    public void addCallback(String stage, Runnable task) { register(stage, task); }
    public void on(String stage, Runnable task) { register(stage, task); }
    /**
     * Although it shares the name dispatch, this two-argument form registers the task and does not
     * dispatch the stage.
     */
    public void dispatch(String stage, Runnable task) { register(stage, task); }
    public void publish(String stage) { dispatch(stage); }
    public void startLoader(String stage) { dispatch(stage); }
    public void markLoaded(String stage) { dispatch(stage); }
    public void end(String stage) { dispatch(stage); }
}
