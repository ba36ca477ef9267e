/*
 * Turns step events from its own StepDetector into a step count. Steps count only after a streak
 * of ten, each within 3000 ms of the one before. At that point all ten are added at once, and each
 * later step adds one. A longer gap restarts the streak. The detector from getDetector() must be
 * given sensor events by the caller.
 */
package unnamed;

import android.util.Log;

public class StepCounter implements StepListener {

    private int countStep;
    private long previousStepTime = 0;
    private long currentTime = 0;

    private int stepStreak;
    private StepCountListener listener;
    private StepDetector detector;


    public StepCounter() {
        this.detector = new StepDetector();
        // 将自身注册给运动检测器
        detector.setListener(this);
    }

    @Override
    public void onStep() {
        previousStepTime = currentTime;
        currentTime = System.currentTimeMillis();
        Log.i("countStep", "传感器数据刷新回调");
        // 3秒内连续检测到10步后才开始计入步数
        if ((currentTime - previousStepTime <= 3000)) {
            // Trace: the first step sees previousStepTime 0, so the gap is large and the streak
            // becomes 1. Eight quick steps raise it to 9. The tenth raises it to 10 and adds 10 to
            // countStep. Each step after that adds 1.
            if (stepStreak < 9) {
                stepStreak++;
            } else if (stepStreak == 9) {
                stepStreak++;
                countStep += stepStreak;
                notifyListener();
            } else {
                countStep++;
                notifyListener();
            }
        } else {
            stepStreak = 1;
        }
    }

    /**
     * 设置当前步数
     */
    public void setStepCount(int count) {
        // The times are cleared too, so the next step sees a large gap and starts a new streak at
        // 1 instead of counting at once.
        countStep = count;
        stepStreak = 0;
        previousStepTime = 0;
        currentTime = 0;

        notifyListener();
    }

    public StepDetector getDetector() {
        return detector;
    }

    public void notifyListener() {
        if (listener != null) {
            Log.i("countStep", "数据更新");
            listener.onStepCountChanged(countStep);
        }
    }

    /**
     * 设置步数监听回调
     */
    public void setListener(StepCountListener listener) {
        this.listener = listener;
    }
}
