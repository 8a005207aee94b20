package examples;

import java.util.concurrent.CountDownLatch;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays a locator to its end, printing every player event with its data and then the duration;
 * or, given "tone NOTE MS VOLUME", plays one tone through Manager.playTone.
 */
public class PlayMedia {

	public static void main(String[] args) throws Exception {
		if (args.length == 4 && args[0].equals("tone")) {
			Manager.playTone(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
			System.out.println("tone played");
		} else if (args.length == 1) {
			final CountDownLatch ended = new CountDownLatch(1);
			final CountDownLatch closed = new CountDownLatch(1);
			Player player = Manager.createPlayer(args[0]);
			player.addPlayerListener((p, event, data) -> {
				System.out.println(event + " " + data);
				if (event.equals(PlayerListener.END_OF_MEDIA)) {
					ended.countDown();
				} else if (event.equals(PlayerListener.CLOSED)) {
					closed.countDown();
				}
			});
			player.start();
			ended.await();
			long duration = player.getDuration();
			player.close();
			closed.await();
			System.out.println("duration " + duration);
		} else {
			System.err.println("usage: PlayMedia LOCATOR | PlayMedia tone NOTE MS VOLUME");
			System.exit(2);
		}
		// The media event thread does not end by itself.
		System.exit(0);
	}
}
