package animation;

/** The configuration one output of the player is given (ItemSlots holds one per slot). */
public final class ItemView {
}
