/*
 * Runnable that passes one fixed change to a PlaybackCallback: mode 0 or 2 reports (true, true),
 * mode 1 reports (false, false), and any other mode reports (false, true).
 */
package app.playback;

public final class EventRunnable implements Runnable {
	
	   public final PlaybackCallback event;
	   public final int mode;
	   
	   
	public EventRunnable(final PlaybackCallback event, int mode) {

		this.mode = mode;
		this.event = event;
	}

	@Override
	public void run() {
		switch(mode){
			case 0:
			event.onPlaybackChanged(true,true);
			break;
			case 1:
			   event.onPlaybackChanged(false,false);
				break;
			case 2:
			   event.onPlaybackChanged(true,true);
				break;
			default:
			   event.onPlaybackChanged(false,true);
				break;
		}
	}
}
