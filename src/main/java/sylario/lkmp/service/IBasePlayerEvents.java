/*
 * Callbacks for player changes: the current track and its playlist position, the playing flag, a
 * new or reordered playlist, playback progress, like actions, errors and a request to scroll to
 * the current position.
 */
package sylario.lkmp.service;

import app.audio.model.Audio;
import app.audio.model.Playlist;

/**
 * The player events that the service's pendingActions deliver by name (HeadersBuilder.invokeAll).
 */
public interface IBasePlayerEvents {
    void onChangeAudioPosition(Playlist playlist, Audio audio, int playlistPosition);

    void onChangePlayingStatus(Playlist playlist, Audio audio, int pos, boolean status);

    void onChangePlaylist(Playlist playlist);

    void onProgressPlaying(int timePos, int timeLength);

    void onScrollToPosition();

    void emitLikeAudio(Audio audio, int likePos);

    void onError(int code, String message);

    void onChangePlaylistOrder(Object sender, Playlist playlist, int playlistPosition);
}
