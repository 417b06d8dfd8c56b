/*
 * Renders a Scream2Mute sketch off-screen into a 500x500 Java2D buffer, feeding it a fixed
 * microphone level through an Amplitude whose analyze returns the level field. Each frame call
 * stores the level, runs draw and returns the pixels; shown reduces them to three flags, and
 * logged waits for commands in the log file.
 */
import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import processing.awt.PGraphicsJava2D;
import processing.core.PImage;
import processing.sound.Amplitude;

public class Scream2MuteTest {
  static final Path LOG = Paths.get("/tmp/osascript.log");
  Scream2Mute sketch = new Scream2Mute();
  float level;

  public Scream2MuteTest() throws Exception {
    sketch.width = sketch.height = 500;
    sketch.g = new PGraphicsJava2D();
    sketch.g.setParent(sketch);
    sketch.g.setSize(500, 500);
    sketch.logo = new PImage(ImageIO.read(Scream2Mute.class.getResource("logo.png")));
    sketch.amp = new Amplitude(sketch) {
      public float analyze() {
        return level;
      }
    };
  }

  int[] frame(float level) {
    // Must be set before draw, because the overridden analyze reads this field.
    this.level = level;
    sketch.g.beginDraw();
    sketch.draw();
    sketch.g.endDraw();
    sketch.g.loadPixels();
    return sketch.g.pixels;
  }

  /** Whether the logo is tinted red, an arc crosses row 290, and an eye darkens the logo. */
  String shown(float level) {
    int[] p = frame(level);
    int logo = p[250 * 500 + 250];
    boolean arcs = false;
    for (int x = 0; x < 500; x++) {
      int c = p[290 * 500 + x];
      // A pixel with red above 200 and green below 80 counts as an arc.
      arcs |= (c >> 16 & 255) > 200 && (c >> 8 & 255) < 80;
    }
    return ((logo >> 16 & 255) - (logo >> 8 & 255) > 50) + " " + arcs + " " + (p[170 * 500 + 180] != logo);
  }

  @Test
  public void loudLevelTintsLogoAndDrawsBurstAndSquint() {
    assertEquals("true true true", shown(0.25f));
    assertEquals("true true false", shown(0.19f));
    assertEquals("false false false", shown(0));
  }

  List<String> logged(int lines) throws Exception {
    // Polls every 50 ms, up to 100 times (about 5 s), until the log holds enough lines.
    for (int i = 0; i < 100 && (!Files.exists(LOG) || Files.readAllLines(LOG).size() < lines); i++) Thread.sleep(50);
    return Files.readAllLines(LOG).stream().map(l -> l.substring(9)).toList();
  }

  @Test
  public void screamMutesOnceAndUnmutesAfterMuteDuration() throws Exception {
    Files.deleteIfExists(LOG);
    frame(0.25f);
    assertFalse(sketch.isMuted);
    frame(0.3f);
    assertEquals(List.of("set volume output muted true"), logged(1));
    frame(0.3f);
    frame(0);
    assertTrue(sketch.isMuted);
    // Moves the timer back past muteDuration, so the next frame finds the mute expired.
    sketch.muteTimer -= sketch.muteDuration + 1;
    frame(0);
    assertEquals(List.of("set volume output muted true", "set volume output muted false"), logged(2));
  }
}
