// Stand-in for the Processing Sound library's AudioIn: captures the default input device with Java Sound.
package processing.sound;

import javax.sound.sampled.*;
import processing.core.PApplet;

public class AudioIn {
  TargetDataLine line;

  public AudioIn(PApplet parent, int channel) {}

  public void start() {
    AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
    try {
      line = AudioSystem.getTargetDataLine(format);
      line.open(format);
      line.start();
    } catch (LineUnavailableException e) {
      throw new RuntimeException(e);
    }
  }
}
