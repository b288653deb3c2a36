package com.google.a.a.a.a;

/**
 * Basic 3D vector.
 *
 */
public class Vector3d {

  // Returns the cross product of "v1" and "v2" in "out".
  // "out" is not overwritten until the end of the function, so it can be used to pass through either "v1" or "v2".
  public static void cross(Vector3d v1, Vector3d v2, Vector3d out) {
    out.set((v1.y * v2.z) - (v1.z * v2.y), (v1.z * v2.x) - (v1.x * v2.z), (v1.x * v2.y) - (v1.y * v2.x));
  }

  // Returns the dot product of "v1" and "v2".
  public static double dot(Vector3d v1, Vector3d v2) {
    return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
  }

  // Returns "v2" subtracted from "v1" in "out".
  public static void sub(Vector3d v1, Vector3d v2, Vector3d out) {
    out.set(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
  }

  // Returns "v2" added to "v1" in "out".
  public static void add(Vector3d v1, Vector3d v2, Vector3d out) {
    out.set(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
  }

  // Creates a perpendicular to "v1" in "out".
  public static void perpendicular(Vector3d v1, Vector3d out) {
    // Picks the axis one below the largest component, wrapping 0 to 2, so the axis is never the
    // one v1 mostly lies along. For v1 = (0, 0, 5), the axis is y and the result is (-1, 0, 0).
    int dim = largestAbsComponent(v1) - 1;
    if (dim < 0) {
      dim = 2;
    }

    out.setZero();
    out.setComponent(dim, 1.0);
    // Passing out as both second input and result depends on cross reading every input before it
    // writes.
    cross(v1, out, out);
    // A zero v1 gives a zero cross product, which normalize() leaves at zero.
    out.normalize();
  }

  // Returns the index of the component with the highest absolute value.
  public static int largestAbsComponent(Vector3d vector) {
    // Ties go to the higher index because the comparisons are strict, and an all-zero vector
    // yields 2.
    int maxIndex = 2;
    double xAbs = Math.abs(vector.x);
    double yAbs = Math.abs(vector.y);
    double zAbs = Math.abs(vector.z);
    if (xAbs > yAbs) {
      if (xAbs > zAbs) {
        // Max is x
        maxIndex = 0;
      }
    } else if (yAbs > zAbs) {
      // Max is y
      maxIndex = 1;
    }
    return maxIndex;
  }

  // The vector component values (x, y, z).
  public double x;

  public double y;

  public double z;

  public Vector3d() {
  }

  // Constructs a vector with the provided component values.
  public Vector3d(double x, double y, double z) {
    set(x, y, z);
  }

  // Sets all vector component values to zero.
  public void setZero() {
    x = y = z = 0;
  }

  // Scales the vector by a factor of v.
  public void scale(double v) {
    x *= v;
    y *= v;
    z *= v;
  }

  // Sets the vector component values.
  public void set(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  // Sets the vector value of the specified component index.
  public void setComponent(int index, double value) {
    if (index == 0) {
      this.x = value;
    } else if (index == 1) {
      this.y = value;
    } else {
      // Any index other than 0 or 1, including a negative one, writes z.
      this.z = value;
    }
  }

  // Copies the value of "vector" to this vector.
  public void set(Vector3d vector) {
    x = vector.x;
    y = vector.y;
    z = vector.z;
  }

  // Returns whether two vectors are equal.
  public boolean sameValues(Vector3d vector) {
    // Exact comparison with no tolerance. NaN components are never equal.
    return (x == vector.x && y == vector.y && z == vector.z);
  }

  // Returns the length of this vector.
  public double length() {
    return Math.sqrt(x * x + y * y + z * z);
  }

  // Normalizes the vector.
  public void normalize() {
    double length = length();
    // A zero-length vector is left unchanged rather than divided by zero.
    if (length != 0) {
      scale(1.0 / length);
    }
  }

  // Returns this vector as a string.
  @Override
  public String toString() {
    return "{ " + Double.toString(x) + ", " + Double.toString(y) + ", " + Double.toString(z) + " }";
  }
}
