package ch.zentevia.primaxmemory.utilities;

/**
 * Marks the game screens. The screens use none of its members, so it declares none.
 */
public interface Commons {
}
