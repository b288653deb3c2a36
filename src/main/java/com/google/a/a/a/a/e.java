package com.google.a.a.a.a;

/**
 * Basic 3D vector.
 *
 */
public class e {

  // Returns the cross product of "v1" and "v2" in "out".
  // "out" is not overwritten until the end of the function, so it can be used to pass through either "v1" or "v2".
  public static void c(e v1, e v2, e out) {
    out.a((v1.b * v2.c) - (v1.c * v2.b), (v1.c * v2.a) - (v1.a * v2.c), (v1.a * v2.b) - (v1.b * v2.a));
  }

  // Returns the dot product of "v1" and "v2".
  public static double a(e v1, e v2) {
    return v1.a * v2.a + v1.b * v2.b + v1.c * v2.c;
  }

  // Returns "v2" subtracted from "v1" in "out".
  public static void b(e v1, e v2, e out) {
    out.a(v1.a - v2.a, v1.b - v2.b, v1.c - v2.c);
  }

  // Returns "v2" added to "v1" in "out".
  public static void a(e v1, e v2, e out) {
    out.a(v1.a + v2.a, v1.b + v2.b, v1.c + v2.c);
  }

  // Creates a perpendicular to "v1" in "out".
  public static void b(e v1, e out) {
    // Picks the axis one below the largest component, wrapping 0 to 2, so the axis is never the
    // one v1 mostly lies along. For v1 = (0, 0, 5), the axis is y and the result is (-1, 0, 0).
    int dim = c(v1) - 1;
    if (dim < 0) {
      dim = 2;
    }

    out.a();
    out.a(dim, 1.0);
    // Passing out as both second input and result depends on c reading every input before it
    // writes.
    c(v1, out, out);
    // A zero v1 gives a zero cross product, which b() leaves at zero.
    out.b();
  }

  // Returns the index of the component with the highest absolute value.
  public static int c(e vector) {
    // Ties go to the higher index because the comparisons are strict, and an all-zero vector
    // yields 2.
    int maxIndex = 2;
    double xAbs = Math.abs(vector.a);
    double yAbs = Math.abs(vector.b);
    double zAbs = Math.abs(vector.c);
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
  public double a;

  public double b;

  public double c;

  public e() {
  }

  // Constructs a vector with the provided component values.
  public e(double x, double y, double z) {
    a(x, y, z);
  }

  // Sets all vector component values to zero.
  public void a() {
    a = b = c = 0;
  }

  // Scales the vector by a factor of v.
  public void a(double v) {
    a *= v;
    b *= v;
    c *= v;
  }

  // Sets the vector component values.
  public void a(double x, double y, double z) {
    this.a = x;
    this.b = y;
    this.c = z;
  }

  // Sets the vector value of the specified component index.
  public void a(int index, double value) {
    if (index == 0) {
      this.a = value;
    } else if (index == 1) {
      this.b = value;
    } else {
      // Any index other than 0 or 1, including a negative one, writes z.
      this.c = value;
    }
  }

  // Copies the value of "vector" to this vector.
  public void a(e vector) {
    a = vector.a;
    b = vector.b;
    c = vector.c;
  }

  // Returns whether two vectors are equal.
  public boolean b(e vector) {
    // Exact comparison with no tolerance. NaN components are never equal.
    return (a == vector.a && b == vector.b && c == vector.c);
  }

  // Returns the length of this vector.
  public double c() {
    return Math.sqrt(a * a + b * b + c * c);
  }

  // Normalizes the vector.
  public void b() {
    double length = c();
    // A zero-length vector is left unchanged rather than divided by zero.
    if (length != 0) {
      a(1.0 / length);
    }
  }

  // Returns this vector as a string.
  @Override
  public String toString() {
    return "{ " + Double.toString(a) + ", " + Double.toString(b) + ", " + Double.toString(c) + " }";
  }
}
