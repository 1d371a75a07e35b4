/*
 * Empty base type that engine-specific wrappers extend to pass script function handles around.
 */
package yapl.js.fusion;

public abstract class Function {
}
