/*
 * Links Main to the playback service when it binds. On connect, the service from the LocalBinder
 * is stored on Main, marked bound, given Main's auth module for its online session and handed to
 * the audio menu controller. Main's serviceConnectionHolder then joins the service's
 * pendingActions, the current playlist, track and play state are replayed to listeners when
 * needed, and "initService" is dispatched on Main's router. A first setup loads the control icons,
 * and global settings are copied last. On disconnect Main is marked unbound, the holder removed
 * and the reference cleared.
 */
package app.welritia.actions;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.audio.model.Playlist;
import kotlin.jvm.internal.Intrinsics;
import app.playback.LocalBinder;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;
import app.playback.PlaylistEvents;
import app.playback.ServiceState;
import app.ui2.AudioMenuController;
import app.core.ColorParser;

import sylario.lkmp.Main;

public final class PlayerServiceConnection implements ServiceConnection {
   public final Main main;

   public PlayerServiceConnection(Main main) {
      this.main = main;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(service, "service");
      // Any binder that is not a LocalBinder throws ClassCastException here.
      LocalBinder binder = (LocalBinder)service;
      Main main = this.main;
      MediaServiceBase boundService = binder.service;
      main.mediaService = boundService;
      main.isServiceBound = true;
      // Only this step checks for a null service; the checkNotNull calls below throw if
      // binder.service was null.
      if (boundService != null) {
         boundService.getOnlineSession().setPrimary(main.getAuthModule());
      }

      AudioMenuController menuController = main.audioMenuController;
      Intrinsics.checkNotNull(menuController);
      menuController.setPlayer(main.mediaService);
      MediaServiceBase connected = main.mediaService;
      Intrinsics.checkNotNull(connected);
      // Added here and removed in onServiceDisconnected, so the service holds Main's holder only
      // while bound.
      connected.pendingActions.add(main.serviceConnectionHolder);
      connected = main.mediaService;
      Intrinsics.checkNotNull(connected);
      PlaybackController playSession = connected.getPlaySession();
      // Events are replayed only when a real track, not the placeholder, is set and its playlist
      // is not mainPlaylist; the order is playlist, then track and position, then playing state
      // read from the service.
      if (playSession.currentAudio != playSession.placeholderAudio) {
         Playlist playlist = playSession.currentPlaylist;
         if (playlist != playSession.mainPlaylist) {
            PlaylistEvents events = playSession.events;
            events.notifyPlaylistChanged(playlist);
            events.notifyAudioChanged(playSession.currentPlaylist, playSession.currentAudio, playSession.position);
            events.notifyPlayingStatus(playSession.currentPlaylist, playSession.currentAudio, playSession.position, events.service.isPlaying());
         }
      }

      main.router.dispatch("initService");
      MediaServiceBase current = main.mediaService;
      Intrinsics.checkNotNull(current);
      // Runs while the service's wasPlayingBeforeLoss is false; it is set true at the end, so
      // later connections to the same service object skip this block.
      if (!current.wasPlayingBeforeLoss) {
         float density = main.getResources().getDisplayMetrics().density;
         int iconSize;
         // Icon size in pixels from display density, 24 at 1.0 up to 96 at 4.0 and above; a value
         // between bands takes the lower band, e.g. 2.75 gives 48, and densities below 1.0 also
         // get 48.
         if (density >= 4.0F) {
            iconSize = 96;
         } else if (density >= 3.0F) {
            iconSize = 72;
         } else if (density >= 2.0F) {
            iconSize = 48;
         } else if (density >= 1.5F) {
            iconSize = 36;
         } else if (density >= 1.0F) {
            iconSize = 24;
         } else {
            iconSize = 48;
         }

         current = main.mediaService;
         Intrinsics.checkNotNull(current);
         current.playIcon = ColorParser.loadIcon(main.getSkin2(), "img/ic_play.svg #000000", iconSize);
         current = main.mediaService;
         Intrinsics.checkNotNull(current);
         current.pauseIcon = ColorParser.loadIcon(main.getSkin2(), "img/ic_pause.svg #000000", iconSize);
         current = main.mediaService;
         Intrinsics.checkNotNull(current);
         current.nextIcon = ColorParser.loadIcon(main.getSkin2(), "img/ic_play_next.svg #000000", iconSize);
         current = main.mediaService;
         Intrinsics.checkNotNull(current);
         current.previousIcon = ColorParser.loadIcon(main.getSkin2(), "img/ic_play_prev.svg #000000", iconSize);
         current = main.mediaService;
         Intrinsics.checkNotNull(current);
         current.wasPlayingBeforeLoss = true;
         current = main.mediaService;
         Intrinsics.checkNotNull(current);
         current.launchMainActivity(ServiceState.PAUSED);
      }

      current = main.mediaService;
      if (current != null) {
         // Copied on every connection, after the icon step, whenever the service is present.
         current.globalSettings = main.getGlobalSettings();
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      Intrinsics.checkNotNullParameter(name, "name");
      Main main = this.main;
      // The service reference must still be set here, since checkNotNull throws otherwise before
      // the holder is removed.
      main.isServiceBound = false;
      MediaServiceBase current = main.mediaService;
      Intrinsics.checkNotNull(current);
      current.pendingActions.remove(main.serviceConnectionHolder);
      main.mediaService = null;
   }
}
