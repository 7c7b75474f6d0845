/*
 * Loads one owner's audios and playlists through the API client, then requests more audio pages.
 * Every audio goes into the PlaylistStore playlist named by codeName.data, and every playlist into
 * the store itself. A first executeCode call gets a batch of audios and up to 100 playlists in one
 * request. If more audios are wanted and exist, audio.get is called page by page with rising
 * offsets. Results reach the listener only through posts to the ui Handler: CallbackRunnable kind
 * 0 after the first batch, kind 1 once paging ends or is skipped, or an AnimationCallback carrying
 * a failed response.
 */
package app.artist;

import animation.AnimationCallback;
import animation.ApiParamMap;

import app.api.ApiResponse;
import app.api.VkAuthClient;

import app.audio.model.Playlist;

import app.auth.AuthController;

import kotlin.jvm.internal.Intrinsics;
import app.kotlin.PatternHolder;

import store.PlaylistStore;

import app.util.JsonUtils;

import app.core.ApiCaller;

import app.collect.IndexHolder;

import android.os.Handler;

import java.io.PrintStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.space.http.PostParams;

/**
 * Loads a user's audios and playlists, then pages in more audios up to maxAudiosLength.index.
 */
public final class AudioLoadRunnable implements Runnable {

	public AudioLoadRunnable( AuthController auth, boolean useOwnerId, int ownerId, IndexHolder maxAudiosLength, Handler ui, PlaylistStore vplt, PatternHolder code_name, boolean skipExplicit, String smThumbID, String bgThumbID, LoadCallback ev ) {
		this.auth = auth;
		this.useOwnerId = useOwnerId;
		this.ownerId = ownerId;
		this.maxAudiosLength = maxAudiosLength;
		this.ui = ui;
		this.playlistStore = vplt;
		this.codeName = code_name;
		this.skipExplicit = skipExplicit;
		this.smThumbId = smThumbID;
		this.bgThumbId = bgThumbID;
		this.listener = ev;
	}

	public final AuthController auth;
	public final boolean useOwnerId;
	public final int ownerId;
	/**
	 * Its index is read three times in run: as the requested total, as maxCount after the first
	 * batch, and as the per-page limit, so a change made meanwhile is seen by the paging.
	 */
	public final IndexHolder maxAudiosLength;
	public final Handler ui;
	public final PlaylistStore playlistStore;
	public final PatternHolder codeName;
	/**
	 * When true, audios whose is_explicit flag is true are left out of both the first batch and
	 * later pages; a missing flag counts as false.
	 */
	public final boolean skipExplicit;
	public final String smThumbId;
	public final String bgThumbId;
	public final LoadCallback listener;

	@Override
	public final void run() {
		try {
			AuthController auth = this.auth;
			// Every captured value is checked for null before any request, so a null fails run
			// before anything is fetched or posted.
			Intrinsics.checkNotNullParameter( auth, "$auth" );
			IndexHolder maxAudiosLength = this.maxAudiosLength;
			Intrinsics.checkNotNullParameter( maxAudiosLength, "$maxAudiosLength" );
			Handler ui = this.ui;
			Intrinsics.checkNotNullParameter( ui, "$ui" );
			PlaylistStore playlistStore = this.playlistStore;
			Intrinsics.checkNotNullParameter( playlistStore, "$vplt" );
			PatternHolder codeName = this.codeName;
			Intrinsics.checkNotNullParameter( codeName, "$code_name" );
			String smThumbId = this.smThumbId;
			Intrinsics.checkNotNullParameter( smThumbId, "$smThumbID" );
			String bgThumbId = this.bgThumbId;
			Intrinsics.checkNotNullParameter( bgThumbId, "$bgThumbID" );
			LoadCallback ev = this.listener;
			Intrinsics.checkNotNullParameter( ev, "$ev" );
			VkAuthClient client = ( VkAuthClient ) auth.apiClient;
			String owner = client.session.userId;
			// The session's own user id is the default owner; useOwnerId switches both requests to
			// ownerId.
			if(useOwnerId) owner = String.valueOf(ownerId);
			int countAnyway = 100;
			int count = maxAudiosLength.index;
			// Large requests start with a first batch of 100.
			if ( count > 200 ) {
				count = countAnyway;
			}

			// One script returns the audio batch and up to countAnyway playlists with photo_200
			// and extended owner data in a single round trip; owner and count are pasted into the
			// script as text.
			ApiResponse response = client.executeCode( "return {audios:API.audio.get({owner_id:" + owner + ",count:" + count + "}),playlists:API.audio.getPlaylists({extended:1,count:" + countAnyway + ",owner_id:" + owner + ",fields:'photo_200'})};" );
			if ( !response.error ) {
				JSONObject response1 = response.json.getJSONObject( "response" );
				JSONObject audios_ = response1.getJSONObject( "audios" );
				Intrinsics.checkNotNull( audios_ );
				// Falls back to 100 when the response has no count; this total decides below
				// whether paging happens.
				int totalAudios = JsonUtils.getInt( audios_, "count", countAnyway);
				JSONArray audios = audios_.getJSONArray( "items" );
				JSONObject playlists_ = response1.getJSONObject( "playlists" );
				JSONArray playlists = playlists_.getJSONArray( "items" );
				// All audios from this run, first batch and later pages, are appended to this one
				// playlist with index -1.
				Playlist _PL = playlistStore.getOrCreate( ( String ) codeName.data );
				int length = audios.length();

				for ( int i = 0; i < length; i++ ) {

					JSONObject audio = audios.getJSONObject( i );
					Intrinsics.checkNotNull( audio );
					boolean isExplicit = JsonUtils.getBoolean( audio, "is_explicit", false );
					if ( isExplicit && skipExplicit ) {
						continue;
					}

					_PL.addAudio( ApiParamMap.parseAudio( audio, auth, smThumbId, bgThumbId ), -1 );
				}

				// Profiles and groups are merged into one list so parsePlaylist can look up a
				// playlist's owner among both.
				ArrayList profiles = ApiCaller.parseList(playlists_,"profiles" );
				ArrayList groups = ApiCaller.parseList(playlists_,"groups" );
				profiles.addAll(groups);
				int length1 = playlists.length();

				for ( int i = 0; i < length1; i++ ) {
					JSONObject playlist = playlists.getJSONObject( i );
					Intrinsics.checkNotNullExpressionValue(playlist, "getJSONObject(...)");
					playlistStore.add( ApiParamMap.parsePlaylist( playlist, profiles ) );
				}

				// Lets the UI use the first batch before paging starts; kind 0 makes
				// CallbackRunnable call onFinish.
				ui.post( new CallbackRunnable( ev, 0 ) );
				int maxCount = maxAudiosLength.index;
				// Pages only if more were asked for and more exist. With index 2500 and total
				// 3000, count is 100, rest = min(2400, 2900) = 2400 and steps = min(ceil(2.4), 5)
				// = 3. Pages then go offset 100 for 1000 and offset 1100 for 1000. At offset 2100
				// the limit check trims the page to 400 and marks it last, ending at 2500.
				if ( maxCount > count && totalAudios > count ) {
					int rest = Math.max( Math.min( maxCount - count, totalAudios - count ), 0 );
					int steps = Math.min( ( int ) Math.ceil( rest / 1000.0 ), 5 );
					if ( steps >= 0 ) {
						for ( int i = 0; ; ++i ) {
							// Each page asks for 1000 audios.
							int nextCount = rest - ( rest - 1000 );
							int last;
							int limit = maxAudiosLength.index;
							// A page that would reach or pass the limit is cut to the remainder,
							// but never below 10, and ends the loop once processed.
							if ( nextCount + count >= limit ) {
								nextCount = Math.max( limit - count, 10 );
								last = 1;
							} else {
								last = 0;
							}

							rest = Math.max( rest - nextCount, 0 );
							String str = "rest:::" + rest + " steps::" + steps;
							PrintStream out = System.out;
							out.println( ( Object ) str );
							PostParams params = new PostParams();
							params.set( "owner_id", owner );
							params.set( "count", nextCount );
							// The offset is the number of audios already requested, so count must
							// only grow after it is set here.
							params.set( "offset", count );
							out.println( params.pullWithoutEncode() );
							count += nextCount;
							ApiResponse response_ = client.callMethod( "audio.get", params );
							// A failed page adds nothing, but count and rest have already moved
							// on, so the next page still starts past it.
							if ( !response_.error ) {
								JSONArray audios_next = response_
									.json
									.getJSONObject( "response" )
									.getJSONArray( "items" );
								int length2 = audios_next.length();

								for ( int j = 0; j < length2; ++j ) {
									JSONObject audios_next_ = audios_next.getJSONObject( j );
									Intrinsics.checkNotNull( audios_next_ );
									boolean is_explicit = JsonUtils.getBoolean( audios_next_, "is_explicit", false );
									if ( !is_explicit || !skipExplicit ) {
										_PL.addAudio( ApiParamMap.parseAudio( audios_next_, auth, smThumbId, bgThumbId ), -1 );
									}
								}
							}

							// Stops after the trimmed last page, when nothing remains, or once i
							// reaches steps, so at most steps + 1 pages are requested.
							if ( last != 0 || rest == 0 ) {
								break;
							}

							if ( i == steps ) {
								break;
							}
						}
					}
				}

				// Posted whether or not paging ran; kind 1 makes CallbackRunnable call onStart.
				ui.post( new CallbackRunnable( ev, 1 ));
			} else {
				// If the first request returns an error, nothing is added to the store and the
				// response goes to the listener through AnimationCallback kind 12.
				ui.post(new AnimationCallback(ev, response, 12));
			}
		} catch ( Throwable thrown ) {
			// Any failure, such as a missing JSON key, leaves run unchanged, and no later callback
			// is posted.
			throw sneakyThrow( thrown );
		}

	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		throw ( T ) thrown;
	}
}
