/*
 * Turns raw accelerometer samples into step events. Each sample's vector magnitude goes through
 * detectPeak, which follows rising and falling runs to record valley and peak values. A peak
 * counts as a step when at least minInterval ms have passed and the peak-to-valley swing reaches
 * stepThreshold. Swings of at least 1.3 also feed a four-slot history, from which calcThreshold
 * adapts stepThreshold. All state lives in fields across calls, so one instance serves one sensor
 * stream.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class StepDetector implements SensorEventListener {

    // 存放三轴加速度值
    float[] accelValues = new float[3];
    // 存放最近4个波峰波谷差值，用于计算阈值
    final int historyLength = 4;
    float[] history = new float[historyLength];
    int historyCount = 0;
    // 判断是否处于上升阶段
    boolean inPeak = false;
    // 对连续上升的次数进行计数
    int peakCount = 0;
    // 上一段连续上升的次数
    int lastPeakCount = 0;
    boolean wasPeak = false;
    // 波峰值
    float peakValue = 0.0f;
    // 波谷值
    float valleyValue = 0.0f;
    // 上次计步的时间
    long lastStepTime = 0;
    long previousStepTime = 0;
    // 当前时间
    long now = 0;
    // 三轴加速度的模
    float magnitude = 0.0f;
    // 上一次运动的加速度
    float previousMagnitude = 0.0f;
    // 更新阈值所需的最小波峰波谷差
    final float peakRatio = 1.3f;
    // 设置默认初始波峰阈值
    float stepThreshold = 2.0f;
    // 步数监听者
    private StepListener listener;
    // 两步之间的最小间隔（毫秒）
    int minInterval = 250;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first three values are read, so event.values must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            accelValues[i] = event.values[i];
        }
        magnitude = (float) Math.sqrt(accelValues[0] * accelValues[0]
                + accelValues[1] * accelValues[1] + accelValues[2]
                * accelValues[2]);

        processMagnitude(magnitude);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    /**
     * 处理当前运动矢量的值，识别峰值和步数
     */
    public void processMagnitude(float mag) {
        // The first sample only seeds previousMagnitude. A magnitude of exactly 0 reseeds it.
        if (previousMagnitude == 0) {
            previousMagnitude = mag;
        } else {
            if (detectPeak(mag, previousMagnitude)) {
                previousStepTime = lastStepTime;
                now = System.currentTimeMillis();
                // listener.onStep() has no null check, so setListener must be called before the
                // first sample arrives.
                if (now - previousStepTime >= minInterval && peakValue - valleyValue >= stepThreshold) {
                    lastStepTime = now;
                    listener.onStep();
                }
                // Both checks compare against the old lastStepTime saved in previousStepTime. A
                // swing of 1.5 with threshold 2.0 is not a step, but it still moves lastStepTime
                // and updates the threshold, so it restarts the minInterval wait.
                if (now - previousStepTime >= minInterval && peakValue - valleyValue >= peakRatio) {
                    lastStepTime = now;
                    stepThreshold = updateThreshold(peakValue - valleyValue);
                }
            }
            previousMagnitude = mag;
        }
    }

    /**
     * 检测峰值
     */
    public boolean detectPeak(float mag, float previousMag) {
        // A peak is a change from rising to falling after at least two rising samples, or after a
        // sample of 20 or more. A valley is a change from falling to rising. For magnitudes 9, 10,
        // 11, 10, the last sample ends a run of two rises and records 11 as the peak.
        wasPeak = inPeak;
        boolean isPeak = false;

        if (mag >= previousMag) {
            inPeak = true;
            peakCount++;
        } else {
            lastPeakCount = peakCount;
            inPeak = false;
            peakCount = 0;
        }
        // 检测峰值
        if (!inPeak && wasPeak
                && (lastPeakCount >= 2 || previousMag >= 20)) {
            isPeak = true;
            peakValue = previousMag;
        } else if (!wasPeak && inPeak) {
            isPeak = false;
            valleyValue = previousMag;
        } else {
            isPeak = false;
        }
        return isPeak;
    }

    /**
     * 动态调整阈值 -- 进行日常运动时采集数据。
     */
    public float updateThreshold(float currentValue) {
        // The first four calls only fill the history and return the current threshold unchanged.
        // After that, the threshold is computed from the four stored values before the new value
        // is shifted in, so the newest swing affects only the next call.
        float bestThreshold = stepThreshold;
        // 添加当前值
        if (historyCount < historyLength) {
            history[historyCount] = currentValue;
            historyCount++;
        } else {
            bestThreshold = calcThreshold(history, historyLength);

            // 丢弃前面的老数据，3个数据前移
            for (int i = 1; i < historyLength; i++) {
                history[i - 1] = history[i];
            }

            // 存储最新的数据
            history[historyLength - 1] = currentValue;
        }
        return bestThreshold;
    }

    /**
     * 根据采样得到的最近N个峰值的平均值，决定阈值。
     *
     * @param peaks N个峰值
     * @param N     峰值数量
     * @return 阈值
     */
    public float calcThreshold(float[] peaks, int N) {
        // The sum is divided by historyLength, not N, so N must equal 4 for a true mean. For
        // example, 5, 6, 7 and 8 average 6.5, which falls in the 4–7 band and returns 2.3.
        float sum = 0;
        for (int i = 0; i < N; i++) {
            sum += peaks[i];
        }
        float value = sum / historyLength;
        if (value >= 8) {
            return (float) 4.3;
        } else if (value >= 7 && value < 8) {
            return (float) 3.3;
        } else if (value >= 4 && value < 7) {
            return (float) 2.3;
        } else if (value >= 3 && value < 4) {
            return 2f;
        } else {
            return (float) 1.3;
        }
    }
}
