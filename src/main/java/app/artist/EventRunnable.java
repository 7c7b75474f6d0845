/*
 * When auth.loaded is false, hides the loading indicator without animation and binds the first
 * playlist of the AudioMenuController held in auth.token to that controller's audio adapter.
 */
package app.artist;

import app.event.CoverHolder;

import app.auth.AuthController;

import kotlin.jvm.internal.Intrinsics;

import app.nav.LoadingIndicator;

import app.audio.model.Playlist;

import app.ui2.AudioMenuController;

public final class EventRunnable implements Runnable {

	public EventRunnable( CoverHolder event, int kind ) {
		this.kind = kind;
		this.event = event;
	}

	public final int kind;
	public final CoverHolder event;

	@Override
	public final void run() {
		// Both kinds take identical steps, so kind does not change the behavior.
		switch ( kind ) {
		case 0: {
			CoverHolder ev = this.event;
			Intrinsics.checkNotNullParameter( ev, "$ev" );
			AuthController auth = ( AuthController ) ev.auth;
			// If auth.loaded is already true, the run does nothing at all.
			if ( !auth.loaded ) {
				( ( LoadingIndicator ) ev.indicator ).setLoading( false, false );
				AudioMenuController menu = ( AudioMenuController ) auth.token;
				// auth.token must hold an AudioMenuController; a null token fails this check
				// before any binding.
				Intrinsics.checkNotNull(menu);
				Playlist recommended = menu.playlists.get( 0 );
				menu.audioAdapter.bind( recommended );
			}
			break;
		}
		default: {
			CoverHolder ev = this.event;
			Intrinsics.checkNotNullParameter( ev, "$ev" );
			AuthController auth = ( AuthController ) ev.auth;
			if ( !auth.loaded ) {
				( ( LoadingIndicator ) ev.indicator ).setLoading( false, false );
				AudioMenuController menu = ( AudioMenuController ) auth.token;
				Intrinsics.checkNotNull(menu);
				Playlist playlist = menu.playlists.get( 0 );
				menu.audioAdapter.bind( playlist );
			}
			break;
		}
		}
	}
}
