/*
 * Holds the current playlist, track and index for a MediaServiceBase and turns play, pause, next
 * and track-choice commands into calls on that service, which it reaches through the
 * PlaylistEvents it is given. Choosing a track runs setPlaylist and then loadAudio. loadAudio
 * releases the old player, picks a cached file or the track URL, applies an equalizer preset and
 * asks the service to prepare the source. A failed load goes to skipFailed, which calls playNext.
 * A separate queue playlist plays ahead of the regular list: playNext switches to the queue,
 * remembers where to resume, and returns there when the queue runs out. State changes are reported
 * to listeners through PlaylistEvents.
 */
package app.playback;

import app.audio.model.Audio;
import app.audio.model.Playlist;

import app.layout.PrefsStore;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class PlaybackController {

  /**
   * The controller reaches the service only through events.service.
   */
  public final PlaylistEvents events;

  
  // Playback service Base Variables
  
      public Audio currentAudio;
      public Playlist currentPlaylist;
      
    
      /**
       * Skips made by skipFailed since it last reported an error; skipFailed is the only place
       * that resets it.
       */
      public int failedSkips; 
      /**
       * Index in previousPlaylist to resume from once the queue runs out; playNext sets it when it
       * enters the queue.
       */
      public int nextPosition;
      /**
       * Index of currentAudio in currentPlaylist.
       */
      public int position;
      // Repeat: a finished track is played again (MediaServiceBase.playCurrent).
      public boolean repeatEnabled;
      
      /**
       * List that was playing before playNext switched to the queue; playNext returns to it at
       * nextPosition.
       */
      public Playlist previousPlaylist;

    /**
     * Sentinel track used before anything is chosen and after the queue is emptied; setPlaylist
     * and togglePlayPause compare against it by identity.
     */
    public final Audio placeholderAudio = new Audio("Неизвестный", "Неизвестный", "initial", "", false);
    public final Playlist mainPlaylist = new Playlist( "MAIN", "Неизвестный");
    /**
     * Queue of tracks played ahead of the current list; setPlaylist empties it whenever another
     * playlist is chosen.
     */
    public final Playlist queuePlaylist = new Playlist("MAIN", "Список воспроизведения");
    

  /**
   * Starts on mainPlaylist with the placeholder track at index 0.
   */
  public PlaybackController(PrefsStore prefs, PlaylistEvents events) {
    this.currentPlaylist = mainPlaylist;
    this.currentAudio = placeholderAudio;
    this.events = events;
  }

  /**
   * Moves to the next track after a failed load. Starting from 0, calls one to six raise
   * failedSkips to 6 and each skips a track. The seventh call finds 6 > 5, resets the count to 0
   * and fires onError in place of skipping, which ends a run of unplayable tracks.
   */
  public final void skipFailed() {
    if (failedSkips > 5) {
      failedSkips = 0;
      events.service.pendingActions.invokeAll("onError", 1, "MAX_FAILED_SKIP_ATTEMPTS");

      return;
    }

    failedSkips++;
    playNext();
  }

  /**
   * Does anything only while the service reports playing. It then informs the main activity and
   * listeners that playback is paused.
   */
  public final void pause() {
 if(events.service.isPlaying()){
    MediaServiceBase service = events.service;
    // Not prepared yet: remember the pause for when preparation finishes.
    if (!service.isPrepared) {
      service.pauseOnPrepared = true;
    } else {
      service.pause();
    }
    service.launchMainActivity(ServiceState.PAUSED);
    service.launchMainActivity(ServiceState.PAUSED);
    events.notifyPlayingStatus(currentPlaylist, currentAudio, position, false);
  }
  }

  /**
   * Does anything only while the service is not playing. If the source is still preparing, it
   * clears pauseOnPrepared so playback starts by itself once preparation finishes; otherwise it
   * resumes the player directly.
   */
  public final void play() {
  if(!events.service.isPlaying()){
    MediaServiceBase service = events.service;
    if (!service.isPrepared) {
      service.pauseOnPrepared = false;
    } else {
      service.prepareResume();
      service.resume();
    }
    service.launchMainActivity(ServiceState.PLAYING);
    events.notifyPlayingStatus(currentPlaylist, currentAudio, position, true);
  }
  }

  /**
   * Selects startPosition in playlist. Choosing the same track at the same index again, in a list
   * other than the queue, toggles play and pause; any other choice pauses and loads the new track.
   * Example: with track 3 of list A playing, setPlaylist(A, 3) pauses it, while setPlaylist(A, 4)
   * loads track 4.
   */
  public final void setPlaylist(Playlist playlist, int startPosition) {
    if (queuePlaylist.audios.size() > 0 && playlist != queuePlaylist) {
      queuePlaylist.clear();
      // Reset so the track left over from the queue is not taken as already selected in the check
      // below.
      currentAudio = placeholderAudio;
    }

    if (playlist != currentPlaylist) {
      currentPlaylist = playlist;
      events.notifyPlaylistChanged(playlist);
    }

    // Kept so that choosing the same track object at a different index still reloads.
    int prevPosition = position;
    position = startPosition;

    Audio startItem = currentPlaylist.getAudio(position);

    if (currentAudio == startItem && currentPlaylist != queuePlaylist && prevPosition == position) {
      if (events.service.isPlaying()) {
        pause();
      } else {
        play();
      }
    } else {
      currentAudio = startItem;
      // Pauses, if playing, before loadAudio releases the old player.
      pause();
      loadAudio(currentAudio, currentPlaylist);
    }
  }

  /**
   * Advances one track, wrapping to 0 after the last. The cases are checked in order. First, a
   * non-empty queue takes over from the regular list and the next regular index is saved. Second,
   * at the queue's last entry, playback returns to the saved list and index and the queue is
   * emptied. Third, the index moves on within the current list. Example: in a 5-track list at
   * index 4 with one queued track, nextPosition becomes 0, the queued track plays, and playback
   * then resumes at index 0.
   */
  public final void playNext() {
    if (currentPlaylist != queuePlaylist && queuePlaylist.audios.size() > 0) {
      nextPosition = position < currentPlaylist.audios.size() - 1 ? position + 1 : 0;

      previousPlaylist = currentPlaylist;
      setPlaylist(queuePlaylist, 0);
    } else if ((currentPlaylist == queuePlaylist) && position >= (currentPlaylist.audios.size() - 1)) {
      setPlaylist(previousPlaylist, nextPosition);
      queuePlaylist.clear();
    } else if (currentPlaylist.audios.size() > 0) {
      position = position < currentPlaylist.audios.size() - 1 ? position + 1 : 0;
      setPlaylist(currentPlaylist, position);
    }
  }

  /**
   * When nothing has been chosen yet (placeholder track) in a list other than mainPlaylist, starts
   * that list at index 0 in place of resuming; otherwise it plays or pauses.
   */
  public final void togglePlayPause() {
  if(events.service.isPlaying()){
    pause();
  } else {
    if (currentAudio == placeholderAudio && currentPlaylist != mainPlaylist) {
      setPlaylist(currentPlaylist, 0);
    } else {
      play();
    }
   }
  }

  /**
   * Sets the source from the service's current track, read through getPlaySession() and
   * getController(). The audio argument is used for the notifications and is stored as lastAudio.
   */
  public final void loadAudio(Audio audio, Playlist playlist) {
      events.notifyPlayingStatus (playlist, audio, position, true);
    // A track with no URL and no cache has nothing to load.
    if (audio.url.length() > 0 || audio.fromCache) {
      MediaServiceBase service = events.service;
      ArrayList eqBands = service.eqBands;
      boolean loading = service.isLoadingSource;
      String tag = service.logTag;
      // If a load is already running, the source setup is skipped, but the like check and
      // notifications below still run.
      if (!loading) {
        // Set before the old player is released, so the prepared callback and pause() treat the
        // coming source as not yet prepared.
        service.isPrepared = false;
        service.isLoadingSource = true;
        service.pauseOnPrepared = false;
        if (service.isPlayerCreated()) {
          service.releasePlayer();
        }
        // A track whose id contains radio (case-sensitive) gets no prepare call here and is marked
        // as not loading.
        if (StringsKt.contains(String.valueOf(service.getPlaySession().currentAudio.id), "radio", false)) {
          String url = service.getController().currentAudio.url;
          service.isLoadingSource = false;
        } else {
          boolean fromCache = false;
          if (service.getPlaySession().currentAudio.fromCache) {
            // The cache directory is created once, under the app's files directory, and kept in
            // service.audioDir.
            if (service.audioDir == null) {
              Context context = service.context;
              File dir = new File(context.getFilesDir(), "audios");
              if (!dir.exists()) {
                dir.mkdirs();
              }
              service.audioDir = dir;
            }
            // A cached copy is used only if its file exists; otherwise the track URL set below is
            // used.
            File file = new File(service.audioDir, "_vk_" + service.getController().currentAudio.id);
            if (file.exists()) {
              service.audioUrl = file.getAbsolutePath();
              fromCache = true;
            }
          }
          // Fall back to the global preset when the track has none.
          boolean useGlobalEq = true;
          try {
            String id = service.getPlaySession().currentAudio.cacheKey;
            // If the lookup throws, the exception is ignored and useGlobalEq stays true.
            useGlobalEq = !service.getEqDatabase().applyPreset(id, eqBands, service.equalizerMode);
          } catch (Exception e) {
          }
          if (useGlobalEq) {
            service.getEqDatabase().applyPreset("GLOBAL_EQ", eqBands, service.equalizerMode);
          }
          if (!fromCache) {
            service.audioUrl = service.getController().currentAudio.url;
          }
          String url = service.audioUrl;
          // A null or empty URL, or the marker string checked here, counts as unplayable and goes
          // to skipFailed.
          if (url != null && !url.equals("") && !service.audioUrl.equals("VKBLOCK")) {
            boolean sourceSet = true;
            try {
              Log.d(tag, "AudioURL:" + service.audioUrl);
              service.prepare(service.audioUrl);
            } catch (Exception e) {
              // The loading flag is cleared before skipFailed because skipFailed leads through
              // playNext and setPlaylist back into loadAudio, which would otherwise skip the load.
              service.isLoadingSource = false;
              service.getController().skipFailed();
              sourceSet = false;
            }
            // The engine starts playing once the source is prepared (its prepared callback), so
            // nothing is started here.
            if (sourceSet) {
              Intent intent = new Intent("acme.vkmp2.GetProgressAudio");
              service.getApplicationContext().sendBroadcast(intent);
              service.isLoadingSource = false;
            }
          } else {
            Log.d(tag, "AudioURL: VK_BLOCK skip");
            service.isLoadingSource = false;
            service.getController().skipFailed();
          }
        }
      } else {
        Log.d(tag, "Error 712911");
      }
      // Before the switch, the previous track is reported as liked if its listened seconds reach
      // likeThreshold. ProgressUpdater adds one to lastSeekPosition each second while the track
      // plays. Example: threshold 30 and 45 seconds listened fires emitLikeAudio with 45.
      int listened = service.lastSeekPosition;
      Audio lastAudio = service.lastAudio;
      if (lastAudio != null && listened >= service.likeThreshold) {
        service.pendingActions.invokeAll("emitLikeAudio", lastAudio, listened);
      }
      // Reset so the new track's count starts at 0 and the new track is the next candidate.
      service.lastSeekPosition = 0;
      service.lastAudio = audio;
      service.pendingActions.invokeAll("onProgressPlaying", 0, 0);
      events.notifyAudioChanged(currentPlaylist, audio, position);
      events.notifyPlayingStatus(currentPlaylist, currentAudio, position, true);
    }
  }

  /**
   * Sets position to the first index whose track equals currentAudio; if none matches or the list
   * is empty, position is left unchanged.
   */
  public final void findCurrentPosition() {
    int size = currentPlaylist.audios.size();
    for (int i = 0; i < size; i++) {
      if (currentPlaylist.getAudio(i).equals(currentAudio)) {
        position = i;
        break;
      }
    }
  }

  // Other names MediaServiceBase calls these by.
  public final boolean getPendingStart() { return repeatEnabled; }
  public final Audio getTrack() { return currentAudio; }
  public final int getCurrentIndex() { return position; }
  public final void setCurrentIndex(int index) { position = index; }
  public final void playAudio(Audio audio, Playlist playlist) { loadAudio(audio, playlist); }
  public final void playIndex(Playlist playlist, int index) { setPlaylist(playlist, index); }
  public final Playlist getPlaylist() { return currentPlaylist; }
  /**
   * Unlike setPlaylist(Playlist, int), this only swaps the current list: it empties no queue,
   * sends no notification and loads nothing.
   */
  public final void setPlaylist(Playlist playlist) { currentPlaylist = playlist; }
  public final Audio getEmptyAudio() { return placeholderAudio; }
  public final Playlist getEmptyPlaylist() { return mainPlaylist; }
  public final PlaylistEvents getListener() { return events; }
}
