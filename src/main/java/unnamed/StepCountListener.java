/*
 * One callback, handed the count as an int.
 */
package unnamed;

public interface StepCountListener {
    void onStepCountChanged(int stepCount);
}
