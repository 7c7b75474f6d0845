/*
 * One package-private Random, created when the class loads and shared by every caller.
 */
package app.player.bridge;

import java.util.Random;

/** The random source of the playback session ids (ApiCallback's Supplier kind). */
final class AuthResult {
    static final Random random = new Random();
}
