package yapl.js.fusion;

/**
 * A class whose instance stands for undefined values in fusion engines.
 *
 * It is meant to be used to compare with the return of the <code>runJS()</code> method in
 * implementations of FusionEngine.
 */
public abstract class Undefined {

}
