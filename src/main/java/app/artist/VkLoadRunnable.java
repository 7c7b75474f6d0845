/*
 * Runs one of three API loads chosen by kind and posts the result to the ui Handler. Kind 0
 * fetches friends and kind 1 groups, each turned into CachedTrack entries and delivered through
 * ListDeliveryRunnable even if the request fails, so the list may be empty or partial. Any other
 * kind loads the audio catalog into a KeyedCatalogSource. That result holds merged profiles and
 * groups, audios keyed by cacheKey, playlists keyed by owner and id, and recommended sections that
 * point back into those maps. It then posts an AnimationCallback, or a CatalogErrorRunnable on an
 * API error.
 */
package app.artist;

import animation.AnimationCallback;
import animation.ApiParamMap;

import app.api.ApiResponse;
import app.api.VkAuthClient;

import app.audio.model.Audio;
import app.audio.model.CachedTrack;
import app.audio.model.OriginalRef;
import app.audio.model.ListElementType;
import app.audio.model.Playlist;

import app.auth.AuthController;

import kotlin.jvm.internal.Intrinsics;

import app.loader.CatalogErrorRunnable;

import app.ui2.AudioCatalogCallback;

import app.layout.PrefsStore;

import app.util.JsonUtils;

import app.core.ApiCaller;

import app.catalog.KeyedCatalogSource;
import app.catalog.RecommendedPlaylist;

import android.graphics.Color;
import android.os.Handler;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.space.http.PostParams;

public final class VkLoadRunnable implements Runnable {

	public VkLoadRunnable( AuthController auth, Handler ui, ListListener listener, int kind ) {
		this.kind = kind;
		this.auth = auth;
		this.ui = ui;
		this.listener = listener;
	}

	public final int kind;
	public final AuthController auth;
	public final Handler ui;
	public final ListListener listener;

	@Override
	public final void run() {
		try {
			ListListener ev;
			Handler ui;
			AuthController auth;
			switch ( kind ) {
				case 0: {
					auth = this.auth;
					ui = this.ui;
					ev = this.listener;
					Intrinsics.checkNotNullParameter(auth, "$auth");
					Intrinsics.checkNotNullParameter(ui, "$ui");
					Intrinsics.checkNotNullParameter(ev, "$ev");
					PostParams params = new PostParams();
					// Two photo sizes are requested in the server's hints order; photo_100 and
					// photo_200_orig are read back below as each entry's two image strings.
					params.set("fields", "photo_100,photo_200_orig");
					params.set("order", "hints");
					ArrayList list = new ArrayList();
					// Any failure while calling or parsing is printed and swallowed, so the
					// listener still gets every entry added before it.
					try {
						JSONArray items =
							( ( VkAuthClient ) auth.apiClient ).callMethod( "friends.get", params ).json
								.getJSONObject( "response" ).getJSONArray( "items" );
						int length = items.length();

						for ( int i = 0; i < length; i++ ) {
							JSONObject item = items.getJSONObject( i );
							Intrinsics.checkNotNull( item );
							// The name is first and last name joined by a space, and missing parts
							// become empty strings, so an entry with neither gives a single space.
							// A missing id gives 0.
							list.add( new CachedTrack(
								JsonUtils.getString( item, "first_name", "" ) + " " + JsonUtils.getString( item, "last_name", "" ),
								( long ) JsonUtils.getInt( item, "id", 0 ),
								JsonUtils.getString( item, "photo_100", "" ),
								JsonUtils.getString( item, "photo_200_orig", "" ),
								ListElementType.FRIEND
							) );
						}
					} catch ( Exception e ) {
						e.printStackTrace();
					}

					ui.post( new ListDeliveryRunnable( ev, list, 0 ) );
					return;
				}
				case 1: {
					auth = this.auth;
					ui = this.ui;
					ev = this.listener;
					Intrinsics.checkNotNullParameter(auth, "$auth");
					Intrinsics.checkNotNullParameter(ui, "$ui");
					Intrinsics.checkNotNullParameter(ev, "$ev");
					PostParams params = new PostParams();
					params.set("extended", "1");
					ArrayList list = new ArrayList();
					try {
						ApiResponse response = ( ( VkAuthClient ) auth.apiClient ).callMethod( "groups.get", params );
						String jsonStr = response.json.toString();
						// The whole response is printed to standard output before parsing.
						System.out.println(jsonStr);
						JSONObject jsonObject = response.json;
						JSONObject response1 = jsonObject.getJSONObject("response");
						JSONArray items = response1.getJSONArray("items");
						int length = items.length();

						for ( int i = 0; i < length; i++ ) {
							JSONObject item = items.getJSONObject( i );
							Intrinsics.checkNotNull( item );
							// Group ids are negated, so a group with id 42 is stored as -42.
							list.add( new CachedTrack(
								JsonUtils.getString( item, "name", "" ),
								-( long ) JsonUtils.getInt( item, "id", 0 ),
								JsonUtils.getString( item, "photo_100", "" ),
								JsonUtils.getString( item, "photo_200", "" ),
								ListElementType.GROUP
							) );
						}
					} catch ( Exception e ) {
						e.printStackTrace();
					}

					ui.post( new ListDeliveryRunnable( ev, list, 1 ) );
					return;
				}
				default: {
					auth = this.auth;
					ui = this.ui;
					ev = this.listener;
					Intrinsics.checkNotNullParameter(auth, "$auth");
					Intrinsics.checkNotNullParameter(ui, "$ui");
					Intrinsics.checkNotNullParameter(ev, "$ev");
					PostParams paramsx = new PostParams();
					paramsx.set("need_blocks", 1);
					paramsx.set("url", "https://vk.com/audio");
					paramsx.set("v", "5.222");
					ApiResponse response = ( ( VkAuthClient ) auth.apiClient ).callMethod( "catalog.getAudio", paramsx );
					// On success the whole result is built before a single post; a JSON error
					// anywhere here escapes through sneakyThrow and nothing is posted.
					if ( !response.error ) {
						JSONObject catalogResult = response.json.getJSONObject( "response" );
						Intrinsics.checkNotNullExpressionValue(catalogResult, "getJSONObject(...)");
						KeyedCatalogSource result = new KeyedCatalogSource();
						ArrayList<RecommendedPlaylist> sections = new ArrayList();
						result.blockIds = sections;
						JSONObject catalog = catalogResult.getJSONObject( "catalog" );
						Intrinsics.checkNotNullExpressionValue(catalog, "getJSONObject(...)");
						result.store = new PrefsStore(catalog);

						ArrayList originalRef1 =
							ApiCaller.parseList(catalogResult, "profiles" );
						ArrayList originalRef2 =
							ApiCaller.parseList(catalogResult, "groups" );
						// Profiles come before groups in the merged list, which both parsePlaylist
						// and the owner search below scan.
						ArrayList profiles = new ArrayList();
						profiles.addAll(originalRef1);
						profiles.addAll(originalRef2);
						result.profiles = profiles;
						ArrayMap playlists;
						// Each map is set even when its key is absent, as an empty ArrayMap, so
						// later lookups need no null check.
						if ( catalogResult.has( "audios" ) ) {
							JSONArray audios = catalogResult.getJSONArray( "audios" );
							int length = audios.length();
							playlists = new ArrayMap( length );
							result.audiosById = playlists;
							int length1 = audios.length();

							for ( int i = 0; i < length1; i++ ) {
								JSONObject audioJSON = audios.getJSONObject( i );
								Intrinsics.checkNotNullExpressionValue(audioJSON, "getJSONObject(...)");
								// No auth is passed here, and photo_135 and photo_600 are given as
								// the two thumbnail keys.
								Audio audio = ApiParamMap.parseAudio(audioJSON, null, "photo_135", "photo_600");
								ArrayMap<String, Audio> map = result.audiosById;
								// Audio key is ownerId_mediaId (cacheKey), matching the ids listed in
								// recommended_playlists.
								map.put(audio.cacheKey, audio);
							}
						} else {
							result.audiosById = new ArrayMap( 0 );
						}

						if ( catalogResult.has( "playlists" ) ) {
							JSONArray playlistsJSON = catalogResult.getJSONArray( "playlists" );
							int length = playlistsJSON.length();
							playlists = new ArrayMap( length );
							result.playlistsById = playlists;
							int length1 = playlistsJSON.length();

							for ( int i = 0; i < length1; i++ ) {
								JSONObject playlistJSON = playlistsJSON.getJSONObject( i );
								Intrinsics.checkNotNullExpressionValue(playlistJSON, "getJSONObject(...)");
								Playlist playlist = ApiParamMap.parsePlaylist(playlistJSON, result.profiles);
								ArrayMap<String, Playlist> map = result.playlistsById;
								// Key is ownerId_playlistId, the order the lookup below uses.
								map.put(playlist.ownerId + "_" + playlist.playlistId, playlist);
							}
						} else {
							result.playlistsById = new ArrayMap( 0 );
						}

						if ( catalogResult.has( "recommended_playlists" ) ) {
							JSONArray recommendedJSON = catalogResult.getJSONArray( "recommended_playlists" );
							int length = recommendedJSON.length();
							JSONObject recommendedJSONObj;
							for ( int i = 0; i < length; i++ ) {
								recommendedJSONObj = recommendedJSON.getJSONObject( i );
								Intrinsics.checkNotNull( recommendedJSONObj );
								int id = JsonUtils.getInt( recommendedJSONObj, "id", 0 );
								int owner_id = JsonUtils.getInt( recommendedJSONObj, "owner_id", 0 );
								// The preview id joins id and owner_id with no separator, so id 5
								// and owner -12 give prev__5-12.
								Playlist playlist = new Playlist( "prev__" + id + owner_id, "" );
								ArrayList audios = playlist.audios;
								JSONArray audiosJSON = recommendedJSONObj.getJSONArray( "audios" );
								Intrinsics.checkNotNullExpressionValue(audiosJSON, "getJSONArray(...)");
								ArrayList list = new ArrayList();
								int length1 = audiosJSON.length();

								// Each entry is a string key looked up in audiosById; keys with no
								// parsed audio are dropped, so the preview can hold fewer audios
								// than listed.
								for ( int i1 = 0; i1 < length1; i1++ ) {
									Audio audio = ( Audio ) result.audiosById.get( audiosJSON.getString( i1 ) );
									if ( audio != null ) {
										list.add( audio );
									}
								}

								audios.addAll( list );
								ArrayList resultSections = result.blockIds;
								// A missing color is transparent; a malformed color makes parseColor throw
								// IllegalArgumentException.
								String colorStr = JsonUtils.getString(
										recommendedJSONObj,
										"color",
										""
									);
								int color = colorStr.isEmpty() ? Color.TRANSPARENT : Color.parseColor(
									colorStr
								);
								// The fraction becomes a truncated whole percent, so 0.876 gives
								// 87; a missing percentage makes getDouble throw.
								int percentage = ( int ) ( recommendedJSONObj.getDouble( "percentage" ) * 100 );
								String percentageTitle = JsonUtils.getString(recommendedJSONObj, "percentage_title", "");
								Object originalObj = result.playlistsById.get( owner_id + "_" + id );
								// The full playlist must be in playlistsById under owner_id_id;
								// otherwise this check throws and the whole catalog load fails.
								Intrinsics.checkNotNull(originalObj);
								Playlist original = ( Playlist ) originalObj;
								ArrayList owners = result.profiles;
								Iterator iterator = owners.iterator();
								// Falls back to the first profile when no owner matches.
								OriginalRef owner;
								// The fallback to get(0) needs at least one profile or group in
								// the merged list.
								do {
									if ( !iterator.hasNext() ) {
										Object first = owners.get(0);
										Intrinsics.checkNotNullExpressionValue(first, "get(...)");
										owner = ( OriginalRef ) first;
										break;
									}

									owner = (OriginalRef) iterator.next();
								} while ( owner.id != owner_id );

								resultSections.add(
									new RecommendedPlaylist(
										color,
										percentage,
										id,
										owner_id,
										percentageTitle,
										playlist,
										original,
										owner
									)
								);
							}
						}
						// The listener must be an AudioCatalogCallback in this branch, on error as
						// well as success; kind 13 carries the built result.
						ui.post(new AnimationCallback(((AudioCatalogCallback) ev), result, 13));

					} else {
						ui.post(new CatalogErrorRunnable(((AudioCatalogCallback) ev), 0));
					}

					return;
				}
			}
		} catch ( Throwable thrown ) {
			// In the friends and groups branches only the Handler post can fail here, while in the
			// catalog branch any parse error reaches this point.
			throw sneakyThrow( thrown );
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		throw ( T ) thrown;
	}
}
