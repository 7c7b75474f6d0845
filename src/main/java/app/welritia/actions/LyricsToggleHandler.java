/*
 * Reacts to a lyrics switch on the AudioLyricsController it holds. Turning it on shows the loading
 * indicator and asks the VK API method audio.getLyrics, asynchronously, for the track now in
 * Main's current playlist. Turning it off gives the adapter a new empty list and redraws it.
 */
package app.welritia.actions;

import app.api.VkAuthClient;
import app.auth.AuthController;
import app.dialog.ConfirmAction;
import app.core.AudioLyricsController;
import kotlin.jvm.internal.Intrinsics;
import app.nav.LoadingIndicator;
import app.playlist.ModeAdapter;
import app.skin.BooleanListener;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

import java.util.ArrayList;

public final class LyricsToggleHandler implements BooleanListener {
   public final AudioLyricsController lyricsHost;

   public LyricsToggleHandler(AudioLyricsController lyricsHost) {
      this.lyricsHost = lyricsHost;
   }

   @Override
   public final void onChanged(boolean enabled) {
      int flag = Main.DEFAULT_FLAG;
      AudioLyricsController host = this.lyricsHost;
      Intrinsics.checkNotNullParameter(host, "$mLyricTextManager");
      if (enabled) {
         LoadingIndicator indicator = (LoadingIndicator)host.loadingIndicator;
         if (indicator != null) {
            // Both arguments are true; the indicator updates only when one is set, while the
            // request below is sent either way.
            indicator.setLoading(true, true);
         }

         PostParams params = new PostParams();
         Main main = (Main)host.main;
         // The audio id joins the track's owner and media ids with an underscore, so 12 and 345 give
         // "12_345".
         String audioId = main.currentPlaylist.ownerId + "_" + main.currentPlaylist.mediaId;
         params.set("audio_id", main.currentPlaylist.ownerId + "_" + main.currentPlaylist.mediaId);
         // API version sent with the request.
         params.set("v", "5.211");
         params.set("audio_id", audioId);
         AuthController auth = main.getAuthModule();
         // The asynchronous reply goes to a ConfirmAction built with code 10 and the same host.
         ConfirmAction callback = new ConfirmAction(10, host);
         ((VkAuthClient)auth.apiClient).callMethodAsync("audio.getLyrics", params, callback);
      } else {
         ModeAdapter adapter = (ModeAdapter)host.adapter;
         if (adapter == null) {
            // An unset adapter throws here, so nothing is cleared; otherwise the new empty list
            // replaces the old one before refresh redraws it.
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
         }

         adapter.imageSource = new ArrayList();
         adapter.refresh();
      }
   }
}
