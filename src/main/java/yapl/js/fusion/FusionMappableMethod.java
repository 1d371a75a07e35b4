/*
 * Java callback that a script can invoke; arguments arrive as an array.
 */
package yapl.js.fusion;

public abstract class FusionMappableMethod {

    public abstract Object methodToRun(Object[] args);

}
