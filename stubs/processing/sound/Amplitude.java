// Stand-in for the Processing Sound library's Amplitude: the RMS level of what an AudioIn captured.
package processing.sound;

import processing.core.PApplet;

public class Amplitude {
  AudioIn in;
  float level;

  public Amplitude(PApplet parent) {}

  public void input(AudioIn in) {
    this.in = in;
  }

  /** RMS, 0..1, of the 16-bit samples captured since the last call, without blocking; else the last level. */
  public float analyze() {
    byte[] b = new byte[in.line.available() & ~1];
    int n = in.line.read(b, 0, b.length);
    if (n < 2) return level;
    double sum = 0;
    for (int i = 0; i < n; i += 2) {
      double s = (short) (b[i + 1] << 8 | b[i] & 0xff) / 32768.0;
      sum += s * s;
    }
    return level = (float) Math.sqrt(sum / (n / 2));
  }
}
