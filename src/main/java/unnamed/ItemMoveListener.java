/*
 * One callback with no result, so a move cannot be refused through it.
 */
package unnamed;

/**
 * An adapter whose items a drag can move: from and to are adapter positions.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
