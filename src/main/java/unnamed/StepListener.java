/*
 * One callback with no arguments and no result.
 */
package unnamed;

public interface StepListener {
    void onStep();
}
