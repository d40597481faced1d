/*
 * Treats one fixed vector as a curve. Every position query ignores t and returns the stored
 * values, every slope is zero, and the only time point is the one given to the constructor.
 */
package com.orange;

import androidx.constraintlayout.motion.utils.CurveFit;

public final class ConstantCurveFit extends CurveFit {
  public final double[] values;
  public final double timePoint;
  public ConstantCurveFit(double timePoint, double[] values) {
    this.timePoint = timePoint;
    this.values = values;
  }

  @Override
  public double[] getTimePoints() {
    return new double[] {timePoint};
  }

  @Override
  public void getPos(double t, double[] v) {
    // The target array must hold at least values.length entries. Any extra entries are left
    // untouched.
    System.arraycopy(values, 0, v, 0, values.length);
  }

  @Override
  public void getPos(double t, float[] v) {
    for (int j = 0; j < values.length; j++) {
      v[j] = (float) values[j];
    }
  }

  @Override
  public double getPos(double t, int j) {
    return values[j];
  }

  @Override
  public void getSlope(double t, double[] v) {
    for (int j = 0; j < values.length; j++) {
      v[j] = 0;
    }
  }

  @Override
  public double getSlope(double t, int j) {
    return 0;
  }
}
