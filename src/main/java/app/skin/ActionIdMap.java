/*
 * Translates the short tags used by callers into the dotted ids under which ActionBinder stores
 * its view queues. The table is filled once in a static initializer and read through
 * resolveAction. resolveAction returns the mapped id, or the tag itself for an unknown tag.
 * Because of that fallback, an entry that maps a tag to itself gives the same result as having no
 * entry.
 */
package app.skin;

import java.util.LinkedHashMap;

public abstract class ActionIdMap {
    /**
     * The map is static and public, so a put through this field changes what resolveAction returns
     * for every ActionBinder.
     */
    public static final LinkedHashMap actionIds = new LinkedHashMap();

    static {
        new LinkedHashMap();
        // Keys contain no dots, while every value that differs from its key does. Resolving an
        // already resolved id therefore finds no key and returns that id unchanged, which
        // ActionBinder.setImage relies on when it resolves twice.
        actionIds.put("btnShowLeftMenu", "player.action.showLeftMenu");
        actionIds.put("btnShowAllPlaylists", "player.action.btnShowAllPlaylists");
        actionIds.put("btnPlayPause", "player.action.playPause");
        actionIds.put("btnPlayPauseCurrent", "player.action.btnPlayPauseCurrent");
        // Shares the id of btnPlayPause, so both tags reach the same VisibilityQueue. A setter
        // called with either tag affects the views bound under both.
        actionIds.put("btnPause", "player.action.playPause");
        actionIds.put("btnNext", "player.action.next");
        actionIds.put("btnPrev", "player.action.prev");
        actionIds.put("btnSelectPlaylist", "player.action.selectPlaylist");
        actionIds.put("btnRepeat", "player.action.repeat");
        actionIds.put("btnShuffle", "player.action.shuffle");
        actionIds.put("btnShufflePlaying", "player.action.shufflePlaying");
        actionIds.put("btnRevertSort", "player.action.revertSort");
        actionIds.put("bigPlayer", "player.action.bigPlayer");
        actionIds.put("btnShowSearchField", "player.action.btnShowSearchField");
        actionIds.put("btnOpenCustomEQ", "player.action.btnOpenCustomEQ");
        actionIds.put("btnOnOffLight", "player.action.btnOnOffLight");
        actionIds.put("addToFavorites", "player.action.addToFavorites");
        // Self-mapped entries, which give the same result as the fallback in resolveAction.
        actionIds.put("checkbox", "checkbox");
        actionIds.put("selectorPlaylist", "selectorPlaylist");
        actionIds.put("finishCreate", "finishCreate");
        actionIds.put("btnRemoveItem", "btnRemoveItem");
        actionIds.put("btnDownload", "playlist.action.btnDownload");
        actionIds.put("btnDownloadPlaylist", "playlist.action.btnDownloadPlaylist");
        // Keys match case-sensitively. A tag spelled btnDownloadmp3 is not this key and passes
        // through unchanged.
        actionIds.put("btnDownloadMp3", "playlist.action.btnDownloadmp3");
        actionIds.put("btnRemove", "playlist.action.btnRemove");
        actionIds.put("btnAddToMain", "playlist.action.btnAddToMain");
        actionIds.put("btnShowMenu", "playlist.action.btnShowMenu");
        // btnPlaylistOptions maps to the same id further down, so both tags address one queue.
        actionIds.put("btnOptions", "playlist.action.options");
        actionIds.put("btnSetNextPlay", "playlist.action.btnNextPlay");
        actionIds.put("btnPushPlaylist", "playlist.action.btnPushPlaylist");
        actionIds.put("btnTouchMoveItem", "playlist.action.btnTouchMoveItem");
        actionIds.put("btnShowBigPlayer", "player.action.btnShowBigPlayer");
        actionIds.put("btnHideBigPlayer", "player.action.btnHideBigPlayer");
        actionIds.put("btnShowCurrentPlaylist", "player.action.showCurrentPlaylist");
        actionIds.put("addToMain", "player.action.addToMain");
        actionIds.put("addToCache", "player.action.addToCache");
        // The prefixes player.action, player.io, player.label, playlist.label, links and state are
        // only part of the id string. resolveAction never parses them; it matches the whole
        // string.
        actionIds.put("progress", "player.io.progress");
        actionIds.put("volume", "player.io.volume");
        actionIds.put("showBigPlayer", "player.io.isBigPlayer");
        actionIds.put("playlists", "player.io.playlists");
        actionIds.put("trackPlaylist", "player.io.trackplaylist");
        actionIds.put("albumList", "player.io.albumList");
        actionIds.put("findByCurrentArtist", "player.action.findByCurrentArtist");
        actionIds.put("bigAlbumImage", "player.io.bigAlbumImage");
        actionIds.put("smallAlbumImage", "player.io.smallAlbumImage");
        actionIds.put("isTrackPlaylist", "player.io.isTrackPlaylist");
        actionIds.put("isCurrentTrackPlaylist", "player.io.isCurrentTrackPlaylist");
        actionIds.put("currentPlaylist", "player.io.currentPlaylist");
        actionIds.put("appBarLayout", "io.AppBarLayout");
        actionIds.put("blurAlbumImage", "io.blurAlbumImage");
        actionIds.put("blurLayout", "io.blurLayout");
        actionIds.put("bigPlayerLayer", "player.bigplayer.layer");
        actionIds.put("smallPlayerLayer", "player.smallplayer.layer");
        actionIds.put("buttonAddAudio", "buttonAddAudio");
        actionIds.put("customArtistTitle", "player.label.customArtistTitle");
        actionIds.put("currentOpenPlaylist", "player.label.currentOpenPlaylist");
        actionIds.put("labelArtistCurrent", "player.label.artist");
        actionIds.put("labelTitleCurrent", "player.label.title");
        actionIds.put("labelArtistTitle", "player.label.artistTitle");
        actionIds.put("labelNextArtist", "player.label.nextArtist");
        actionIds.put("labelNextTitle", "player.label.nextTitle");
        actionIds.put("labelPrevArtist", "player.label.prevArtist");
        actionIds.put("labelPrevTitle", "player.label.prevTitle");
        actionIds.put("labelTimeEndCurrent", "player.label.timeEnd");
        actionIds.put("labelTimeStartCurrent", "player.label.timeStart");
        actionIds.put("currentPlaylistName", "player.label.currentPlaylistName");
        actionIds.put("currentPlaylistPosLength", "player.label.currentPlaylistPosLength");
        actionIds.put("labelArtist", "playlist.label.artist");
        actionIds.put("labelTitle", "playlist.label.title");
        actionIds.put("labelAuthorName", "playlist.label.author_name");
        actionIds.put("labelInfoSize", "playlist.label.info_line_size");
        actionIds.put("btnPlaylistOptions", "playlist.action.options");
        actionIds.put("btnCreatePlaylist", "playlist.action.createPlaylist");
        // Keys are matched exactly as written, so callers must pass this same spelling.
        actionIds.put("pod_download_chache", "playlist.options.dialog.download_cache");
        actionIds.put("pod_download_mp3", "playlist.options.dialog.download_mp3");
        actionIds.put("pod_edit", "playlist.options.dialog.edit");
        actionIds.put("pod_remove", "playlist.options.dialog.remove");
        actionIds.put("pedName", "playlist.edit.dialog.name");
        actionIds.put("pedSave", "playlist.edit.dialog.save");
        actionIds.put("pedCheckBox", "playlist.edit.dialog.checkbox");
        actionIds.put("pedSelect", "playlist.edit.dialog.selectAudio");
        actionIds.put("isPlaylistEmpty", "playlist.edit.dialog.playlist_empty");
        actionIds.put("tlayout", "tlayout");
        actionIds.put("tileTrackScroll", "tile.track.scroll");
        actionIds.put("labelTime", "playlist.label.time");
        actionIds.put("labelIndex", "playlist.label.index");
        actionIds.put("labelSoundCount", "playlist.label.soundCount");
        actionIds.put("labelIsArtist", "playlist.label.isArtist");
        actionIds.put("labelIsCached", "playlist.label.isCached");
        actionIds.put("labelPlayPauseStatus", "playlist.label.playPauseStatus");
        actionIds.put("labelThumb", "playlist.label.thumb");
        actionIds.put("emptyView", "playlist.label.emptyView");
        actionIds.put("emptyViewTrackList", "playlist.label.emptyViewTrackList");
        actionIds.put("searchAllPlaylist", "playlist.all.searchPlaylist");
        actionIds.put("showSearchAllPlaylist", "playlist.all.btnShowSearchField");
        actionIds.put("isShowSearchFieldPlaylistAll", "links.isShowSearchFieldPlaylistAll");
        actionIds.put("SwipeRevealLayout", "io.SwipeRevealLayout");
        actionIds.put("searchText", "playlist.label.searchText");
        actionIds.put("imageArtistBig", "element.imageArtistBig");
        actionIds.put("imageAudioBig", "element.imageAudioBig");
        actionIds.put("imageAudioSmall", "element.imageAudioSmall");
        actionIds.put("playAudioState", "state.playPause");
        actionIds.put("isShowSearchField", "links.isShowSearchField");
        actionIds.put("isAudioCanPushPlaylist", "links.isAudioCanPushPlaylist");
        actionIds.put("isShowBtnAddToMain", "links.isShowBtnAddToMain");
        actionIds.put("isShowBtnAddToCache", "links.isShowBtnAddToCache");
        actionIds.put("isShowBigPlayer", "links.isShowBigPlayer");
        actionIds.put("isShowArtistCard", "links.isShowArtistCard");
        actionIds.put("isDetectArtistCard", "links.isDetectArtistCard");
        actionIds.put("isAudioCached", "links.isAudioCached");
        actionIds.put("isAudioCanCached", "links.isAudioCanCached");
        actionIds.put("isShuffleEnabled", "links.isShuffleEnabled");
        actionIds.put("isRevertSortEnabled", "links.isRevertSortEnabled");
        actionIds.put("isThisAudioPlaying", "links.isThisAudioPlaying");
        actionIds.put("isCurrentAudioPlaying", "links.isCurrentAudioPlaying");
        actionIds.put("isSelectedAudioTrack", "links.isSelectedAudioTrack");
        actionIds.put("isAudioCanRemove", "links.isAudioCanRemove");
        actionIds.put("isAudioCanDownload", "links.isAudioCanDownload");
        actionIds.put("isAudioCanDownloadmp3", "links.isAudioCanDownloadmp3");
        actionIds.put("isAudioCanAddToMain", "links.isAudioCanAddToMain");
        actionIds.put("isPlaylistCanDownload", "links.isPlaylistCanDownload");
        actionIds.put("isAudioCanNextPlay", "links.isAudioCanNextPlay");
        actionIds.put("isSinglePlaylistCard", "links.isSinglePlaylistCard");
        actionIds.put("isCurrentPlaylistOpen", "links.isCurrentPlaylistOpen");
        actionIds.put("currentAudioPlayState", "state.currentAudioPlayState");
        actionIds.put("shuffleOnOff", "state.shuffleOnOff");
        actionIds.put("shufflePlayingOnOff", "state.shufflePlayingOnOff");
        actionIds.put("repeatOnOff", "state.repeatOnOff");
        actionIds.put("revertSortOnOff", "state.revertSortOnOff");
    }

    /**
     * Returns the table value for a known tag: btnNext gives player.action.next, and an unlisted
     * tag comes back as it is. LinkedHashMap accepts a null key, so resolveAction(null) returns
     * null. ActionBinder's lookups then treat that as an id with no queue.
     */
    public static String resolveAction(String xmlId) {
        String action = (String) actionIds.get(xmlId);
        // a tag with no entry is its own id
        return action != null ? action : xmlId;
    }
}
