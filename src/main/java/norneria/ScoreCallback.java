/*
 * One callback, onWheelStopped, which receives a Wheel.
 */
package norneria;

public interface ScoreCallback {
  public abstract void onWheelStopped(Wheel wheel);
}
