import processing.core.PApplet;
import processing.core.PImage;
import processing.sound.Amplitude;
import processing.sound.AudioIn;

public class Scream2Mute extends PApplet {

  AudioIn mic;
  Amplitude amp;
  PImage logo;          

  /**
   * This is compared against the raw level, not the mapped intensity.
   */
  float threshold = 0.25f;  
  boolean isMuted = false;
  int muteTimer = 0;
  int muteDuration = 3000;

  public void setup() {
    // Load the logo image
    logo = loadImage("logo.png");

    // Initialize audio input
    mic = new AudioIn(this, 0);
    mic.start();

    // Initialize amplitude analyzer
    amp = new Amplitude(this);
    amp.input(mic);
  }

  public void draw() {
    // Get current mic amplitude
    float level = amp.analyze();
    // Level 0.5 and above maps to full intensity, so the threshold level 0.25 gives intensity 0.5.
    float intensity = constrain(map(level, 0, 0.5f, 0, 1), 0, 1);

    background(15);

    // Draw reactive logo
    drawReactiveLogo(intensity);

    // Draw sound burst
    drawSoundBurst(intensity);

    // Trigger mute
    if (level > threshold && !isMuted) {
      muteSystem();
      // This flag is set even when the osascript call fails.
      isMuted = true;
      muteTimer = millis();
    }

    // Unmute after cooldown
    if (isMuted && millis() - muteTimer > muteDuration) {
      unmuteSystem();
      isMuted = false;
    }
  }

  public void drawReactiveLogo(float intensity) {
    pushMatrix();
    translate(width / 2, height / 2);
    imageMode(CENTER);

    // Apply a red tint
    tint(255, 255 - intensity * 150, 255 - intensity * 150);

    // Shake effect
    float shake = intensity * 10;

    // Draw the logo at a randomly shaken offset
    image(logo, random(-shake, shake), random(-shake, shake), 400, 400);
    noTint();
    popMatrix();

    // If loud enough, draw squinting eyes
    if (intensity > 0.4) {
      drawSquint(intensity);
    }
  }

  public void drawSquint(float intensity) {
    pushMatrix();
    translate(width / 2, height / 2 - 80);
    fill(0, 150);
    noStroke();

    // Eyes closing amount
    float squintAmount = map(intensity, 0.4f, 1.0f, 0, 25);

    // Left eye
    ellipse(-70, 0, 60, squintAmount);
    // Right eye
    ellipse(70, 0, 60, squintAmount);

    popMatrix();
  }

  public void drawSoundBurst(float intensity) {
    if (intensity < 0.35) return;

    pushMatrix();
    translate(width / 2 + 90, height / 2 + 40);
    stroke(255, 50, 0);
    strokeWeight(8);
    noFill();

    // Intensity 0.35 gives 40 px and 1.0 gives 260 px. Each later arc is 25 px wider.
    float size = map(intensity, 0.35f, 1, 40, 260);

    // Draw multiple arcs for a sound wave effect
    for (int i = 0; i < 5; i++) {
      float pulse = sin(frameCount * 0.3f + i) * 10;
      arc(0, 0, size + i * 25 + pulse, size + i * 25 + pulse, -PI / 5, PI / 5);
    }

    popMatrix();
  }

  public void muteSystem() {
    try {
      // This only works where osascript exists (macOS).
      Runtime.getRuntime().exec(new String[] { "osascript", "-e", "set volume output muted true" });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void unmuteSystem() {
    try {
      Runtime.getRuntime().exec(new String[] { "osascript", "-e", "set volume output muted false" });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void settings() {
    size(500, 500);
  }

  public static void main(String[] passedArgs) {
    // This name must match the class name.
    String[] appletArgs = new String[] { "Scream2Mute" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
