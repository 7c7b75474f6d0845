/*
 * Runs a one-at-a-time download queue. enqueueDownload adds an entry with its target file and
 * starts it when the queue was empty. A background thread copies the URL and posts progress and
 * finish tasks to handler, and finishCurrent drops the head and starts the next entry.
 * saveToDatabase turns a finished file into a cache row; for private copies it also renames the
 * file by row id, adds the track to the CACHE playlist and fetches covers on another thread.
 * destroyed refuses new entries, ends copies at their next buffer and stops the queue from
 * advancing.
 */
package sylario.lkmp.windows;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;

import app.audio.model.Audio;
import app.audio.model.CallbackTask;
import app.audio.model.Playlist;
import app.event.HeadersBuilder;
import app.loader.LoadTask;
import app.ui2.DownloadFinishTask;
import app.ui2.PlaylistLoader;
import app.ui2.ValueAction;
import database.CacheDatabase;
import kotlin.jvm.internal.Ref;
import store.PlaylistStore;
import sylario.lkmp.Main;

/**
 * Downloads tracks one at a time, in the order they were queued, into audioDir (or publicDir for
 * MP3 copies) and records them in the cache database. Listeners in callbacks hear onProgressLoad,
 * onEndLoad, onDownloadPlaylist and onLoadComplete.
 */
public final class DownloadCacheManager {
    public Context context;
    public HeadersBuilder callbacks;
    // The head entry is the running download.
    public LinkedList<ValueAction> pendingQueue;
    // The file each queued download goes to.
    private final IdentityHashMap<ValueAction, File> targets = new IdentityHashMap<>();
    public Handler handler;
    public long chunkSize;
    // "1" keeps public copies in Downloads, otherwise in Music.
    public String storageMode;
    public PlaylistStore rootPlaylist;
    public File audioDir;
    public File thumbsDir;
    public File publicDir;
    public CacheDatabase database;
    /**
     * Once set, enqueueDownload refuses entries, copy throws at its next buffer and finishCurrent
     * starts no further head.
     */
    public boolean destroyed;
    /**
     * Cleared whenever the queue runs out or is stopped.
     */
    public boolean playlistDownload;

    /**
     * Queues audio of playlist. force downloads a track that is already cached again; without it a
     * cached track is skipped. Returns false when the track is already queued or skipped.
     */
    public boolean enqueueDownload(Playlist playlist, Audio audio, int position, boolean toPublic, boolean force) {
        // isDownloaded marks a track as queued or running, so a second request is refused until
        // finishCurrent clears it; a track without a url is refused as well.
        if (destroyed || audio.isDownloaded || (audio.fromCache && !force) || audio.url.length() == 0) {
            return false;
        }
        // Public copies are named "artist - title" with the characters \ / : * ? " < > | replaced
        // by '_', so "A/B - C?" becomes "A_B - C_.mp3"; private copies get a temporary name from
        // the cache key, which saveToDatabase renames later.
        File file = toPublic ? new File(publicDir, (audio.artist + " - " + audio.title).replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3")
                : new File(audioDir, "_vk_tmp_" + audio.cacheKey);
        audio.isDownloaded = true;
        audio.downloadProgress = 0;
        ValueAction info = new ValueAction();
        info.playlist = playlist;
        info.track = audio;
        info.index = position;
        // The target is stored before queueing, so startHead can find it when this entry reaches
        // the head.
        targets.put(info, file);
        pendingQueue.add(info);
        // A size of 1 means nothing was running, so this entry starts now; otherwise it waits for
        // finishCurrent.
        if (pendingQueue.size() == 1) startHead();
        return true;
    }

    private void startHead() {
        ValueAction info = pendingQueue.peek();
        if (info != null) {
            // The head stays in the queue while it runs and is removed only by finishCurrent.
            new Thread(new LoadTask(targets.get(info), info, this, info.track, info.track.url)).start();
        }
    }

    // Drops the finished head download and starts the next one.
    public void finishCurrent() {
        ValueAction done = pendingQueue.poll();
        if (done != null) {
            // Clearing the flag lets the same track be queued again.
            done.track.isDownloaded = false;
            targets.remove(done);
        }
        // Once destroyed, the remaining entries are not started and onLoadComplete is still
        // invoked.
        if (!pendingQueue.isEmpty() && !destroyed) {
            startHead();
        } else {
            playlistDownload = false;
            callbacks.invokeAll("onLoadComplete");
        }
    }

    // Records a finished download: the cache row, the file under its row id and the CACHE playlist.
    public void saveToDatabase(ValueAction info, boolean success, String path) {
        Audio audio = info.track;
        audio.downloadProgress = 0;
        if (!success) {
            // A failed copy leaves a partial file, which is removed; the track's cache fields stay
            // as they were.
            new File(path).delete();
            return;
        }
        if (publicDir != null && path.startsWith(publicDir.getPath())) {
            // A public MP3 copy keeps its name and only gets a database row, stored with the flag
            // true.
            database.saveAudio(audio, true);
            return;
        }
        // Cached files and their covers are named "_vk_" and the audios row id.
        Audio cached = audio.copy();
        cached.fromCache = true;
        // The new row id becomes both ids of the copy and, below, its file name, so file and row
        // can be matched later.
        cached.audioId = database.saveAudio(cached, false);
        cached.id = cached.audioId;
        File named = new File(audioDir, "_vk_" + cached.id);
        // The temporary file is renamed only after the row exists, since the final name needs the
        // row id.
        new File(path).renameTo(named);
        cached.url = named.getPath();
        // The shown track is updated too, so it reads as cached under the new id without a reload.
        audio.fromCache = true;
        audio.id = cached.id;
        // Search results are marked as saved through the sign-in's cache map.
        if (context instanceof Main) ((HashMap) ((Main) context).getAuthModule().getHashList()).put(audio.cacheKey, cached.id);
        // The copy goes to position 0 of the CACHE playlist, which is created if missing.
        rootPlaylist.insert(rootPlaylist.getOrCreate("CACHE"), cached, 0, true);
        String cover = audio.getAlbumCover();
        // An empty cover URL or a missing thumbs folder means no thumbnail work.
        if (cover.length() > 0 && thumbsDir != null) {
            File thumb = new File(thumbsDir, "_vk_" + cached.id);
            new Thread(() -> {
                try {
                    // Passing no manager means no progress posts and no stop on destroy for this
                    // copy.
                    copy(cover, thumb, null, null, null);
                    // The list the track was saved from redraws, so its row shows the stored cover.
                    handler.post(new CallbackTask(new Ref.BooleanRef(), rootPlaylist, info.playlist, 0));
                    // The big player reads the big cover under the "BIG" suffix.
                    String big = audio.album.bgThumb;
                    // The big cover is fetched only after the small one succeeded, because any
                    // exception skips the rest of the block.
                    if (big != null && big.length() > 0) copy(big, new File(thumbsDir, "_vk_" + cached.id + "BIG"), null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    // Queues every track of playlist, last first; replace saves them as MP3 copies. The queue is
    // only touched on the main thread.
    public void downloadPlaylist(Playlist playlist, boolean replace) {
        // Posting defers the PlaylistLoader to handler's thread, even when this is called from
        // that thread.
        handler.post(() -> new PlaylistLoader(playlist, this, replace).invoke());
    }

    // Deletes the files in dir, keeping subfolders such as thumbs.
    public static void deleteCachedFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a folder or cannot be read.
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    /**
     * Runs on a download thread: copies url into file, posting the percentage as it goes, then
     * posts the finish (mode 0) or the failure (mode 2).
     */
    public static void downloadTrack(File file, ValueAction info, DownloadCacheManager manager, Audio audio, String url) {
        // Mode stays 0 unless the copy throws, which includes the stop after destroy.
        int mode = 0;
        try {
            copy(url, file, manager, info, audio);
        } catch (Exception e) {
            e.printStackTrace();
            mode = 2;
        }
        // The finish task is posted whatever happened, so the handler side hears of every attempt.
        manager.handler.post(new DownloadFinishTask(manager, info, file, mode));
    }

    // Copies url into file; with a manager, posts the percentage to it as the bytes come.
    private static void copy(String url, File file, DownloadCacheManager manager, ValueAction info, Audio audio) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 10 seconds without data, which fails the
        // download.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // -1 when the server sends no length, which keeps the percentage at 0.
        long total = conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                // Checked once per buffer, so a destroy stops the copy within one 8192-byte read.
                if (manager != null && manager.destroyed) throw new java.io.IOException("stopped");
                out.write(buffer, 0, n);
                read += n;
                // With 5,000,000 bytes in total, 50,000 read gives 1 and 2,500,000 gives 50; the
                // multiplication is done in long, so large files do not overflow.
                int percent = total > 0 ? (int) (read * 100 / total) : 0;
                // Posting only when the value changes limits a download to at most 101 progress
                // posts instead of one per buffer.
                if (manager != null && percent != lastPercent) {
                    lastPercent = percent;
                    manager.handler.post(new CallbackTask(audio, percent, manager, info, 2));
                }
            }
        } finally {
            // try-with-resources closes the streams before the connection is released here.
            conn.disconnect();
        }
    }
}
