/*
 * Starts the sketch in a real window before each test and closes it after, then drives it the way
 * a user would. Mouse input goes through posted MouseEvents, and each one waits for the next
 * frame. Drops call dropEvent directly on the test thread. Copy and paste go through the system
 * clipboard, which the tests overwrite. Every check reads state the sketch exposes: its window
 * title, the control values, and the source, preview and effect images.
 */
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dropP5.DropEvent;
import processing.core.PApplet;
import processing.event.MouseEvent;

/** Drives the real sketch on the display, through the mouse events and the clipboard it uses. */
public class ToyCameraTest {

  /**
   * The title with no message or path after it; results are appended to it, so the failing cases
   * are checked with endsWith.
   */
  static final String TITLE = "toycamera v0.1 :";
  /**
   * The pixel span that slider values are mapped across. For example, x=600 gives
   * 255*(600-345)/290 ≈ 224.2 on a 0..255 slider.
   */
  static final int SLIDER_LEFT = 345, SLIDER_RIGHT = 635;

  /**
   * Gives each test a fresh folder, so the shared photo.png name never leaks between tests.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  sketch_toycamera sketch;
  Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

  @Before public void start() throws Exception {
    sketch = new sketch_toycamera();
    PApplet.runSketch(new String[] {"sketch_toycamera"}, sketch);
    // Polls for up to 1000×10 ms (10 s) until the sketch reports loaded, and goes on without
    // failing if it never does.
    for (int i = 0; i < 1000 && sketch.loaded == 0; i++) Thread.sleep(10);
  }

  @After public void stop() {
    sketch.dispose();
    // Closing the window as well lets the next test open its own sketch and frame.
    sketch.frame.dispose();
  }

  /** Posts a mouse event and waits for a frame after it, so that the event has been handled. */
  void mouse(int action, int x, int y) throws InterruptedException {
    int frame = sketch.frameCount;
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
    // postEvent only queues the event for the sketch's thread, so a frameCount change (within 5 s)
    // is the sign that it has been handled.
    for (int i = 0; i < 500 && sketch.frameCount == frame; i++) Thread.sleep(10);
  }

  void click(int x, int y) throws InterruptedException {
    mouse(MouseEvent.PRESS, x, y);
    mouse(MouseEvent.RELEASE, x, y);
  }

  void slide(int slider, int x) throws InterruptedException {
    // Slider rows lie 43 px apart, starting at y=67; for example, slider 2 is at y=153 and slider
    // 5 at y=282.
    click(x, 67 + 43 * slider);
  }

  float slider(int n) {
    return sketch.controlP5.controller("slider_ctl" + n).value();
  }

  String title() {
    return sketch.frame.getTitle();
  }

  BufferedImage image(int w, int h, int type) {
    BufferedImage image = new BufferedImage(w, h, type);
    // Puts the byte (x^y)&0xff into all three channels, giving a grey pattern whose neighbours
    // differ; for example, x=3, y=5 gives 0x060606.
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, ((x ^ y) & 0xff) * 0x10101);
    return image;
  }

  File png(BufferedImage image) throws Exception {
    // The name is fixed, so every png() call in one test overwrites the file before it.
    File file = new File(dir.getRoot(), "photo.png");
    ImageIO.write(image, "png", file);
    return file;
  }

  /** A 400x300 photo.png with a fine pattern, so that blur and scaling change it. */
  File photo() throws Exception {
    return png(image(400, 300, BufferedImage.TYPE_INT_RGB));
  }

  void assertPixel(int x, int y, float r, float g, float b, float delta) {
    int pixel = sketch.previeweffimg.get(x, y);
    assertEquals("red at " + x + "," + y, r, pixel >> 16 & 0xff, delta);
    assertEquals("green at " + x + "," + y, g, pixel >> 8 & 0xff, delta);
    assertEquals("blue at " + x + "," + y, b, pixel & 0xff, delta);
  }

  @Test public void startsWithItsTitleSlidersAndPreviewOn() {
    assertEquals(TITLE, title());
    // The start values of sliders 0 to 6; slider 5 starts below zero.
    float[] start = {113, 255, 80, 124, 162, -57, 235};
    for (int n = 0; n < start.length; n++) assertEquals("slider " + n, start[n], slider(n), 0);
    assertEquals(1, sketch.controlP5.controller("preview").value(), 0);
  }

  @Test public void dropLoadsAnImageFileAndNothingElse() throws Exception {
    sketch.dropEvent(new DropEvent(dir.newFile("notes.txt")));
    // The .txt file must leave the source empty and the title bare.
    assertNull(sketch.srcimg);
    assertEquals(TITLE, title());

    File file = photo();
    sketch.dropEvent(new DropEvent(file));
    // A 400×300 photo gives a 280×210 preview, which keeps the 4:3 ratio at a width of 280.
    assertEquals(280, sketch.previewsrcimg.width);
    assertEquals(210, sketch.previewsrcimg.height);
    assertTrue(title(), title().endsWith(file.getAbsolutePath()));
    assertFalse(Arrays.equals(sketch.previewsrcimg.pixels, sketch.previeweffimg.pixels));
  }

  @Test public void draggingASliderSetsItAndRecomputesThePreview() throws Exception {
    sketch.dropEvent(new DropEvent(photo()));
    int[] before = sketch.previeweffimg.pixels.clone();
    // Slider 2's row; the press sets the slider to x=400, and the drag then moves it to 600.
    mouse(MouseEvent.PRESS, 400, 153);
    mouse(MouseEvent.DRAG, 600, 153);
    mouse(MouseEvent.RELEASE, 600, 153);
    assertEquals(PApplet.map(600, SLIDER_LEFT, SLIDER_RIGHT, 0, 255), slider(2), 0.01);
    assertFalse(Arrays.equals(before, sketch.previeweffimg.pixels));
  }

  @Test public void previewToggleShowsTheSourceWhenOff() throws Exception {
    sketch.dropEvent(new DropEvent(photo()));
    // dropEvent was not run through a frame, so this pause lets the window redraw before it is
    // read.
    Thread.sleep(300);
    // The preview's pixel 5,5 stands at 36,101 in the window.
    assertEquals(sketch.previeweffimg.get(5, 5), sketch.get(36, 101));
    // Row y=362 holds the preview toggle (x=40), copy (100), paste (160) and save (260).
    click(40, 362);
    Thread.sleep(300);
    assertEquals(0, sketch.controlP5.controller("preview").value(), 0);
    assertEquals(sketch.previewsrcimg.get(5, 5), sketch.get(36, 101));
  }

  @Test public void savefileWritesBesideTheFileButNotForAPaste() throws Exception {
    File file = photo();
    // The output name is the whole source path plus a suffix, giving photo.png_effected.png.
    File effected = new File(file.getPath() + "_effected.png");
    sketch.dropEvent(new DropEvent(file));
    click(260, 362);
    BufferedImage saved = ImageIO.read(effected);
    // The saved file has the full source size, not the 280-wide preview size.
    assertEquals(400, saved.getWidth());
    assertEquals(300, saved.getHeight());

    assertTrue(effected.delete());
    clipboard.setContents(sketch.new ImageSelection(image(40, 30, BufferedImage.TYPE_INT_RGB)), null);
    // The pasted image replaces the dropped file and has no path of its own, so the save that
    // follows must refuse.
    click(160, 362);
    click(260, 362);
    assertTrue(title(), title().endsWith(" can not save. use clipboard to save."));
    assertFalse(effected.exists());
  }

  @Test public void copyPutsTheFullSizeEffectOnTheClipboard() throws Exception {
    click(100, 362);
    // With nothing loaded, copy only reports the empty image.
    assertTrue(title(), title().endsWith(" can not copy. image is empty."));

    sketch.dropEvent(new DropEvent(photo()));
    click(100, 362);
    Image copied = (Image) clipboard.getData(DataFlavor.imageFlavor);
    assertEquals(400, copied.getWidth(null));
    assertEquals(300, copied.getHeight(null));
  }

  @Test public void pasteTakesAnX11StyleImageAndRefusesText() throws Exception {
    // A byte-ordered BGR layout rather than INT_RGB, so the paste has to read a different raster
    // format.
    BufferedImage pasted = image(600, 150, BufferedImage.TYPE_3BYTE_BGR);
    clipboard.setContents(sketch.new ImageSelection(pasted), null);
    click(160, 362);
    // After a paste, no path follows the title, so only trailing space may differ.
    assertEquals(TITLE, title().trim());
    assertEquals(pasted.getRGB(37, 11), sketch.srcimg.get(37, 11));
    assertEquals(280, sketch.previeweffimg.width);
    // 600×150 scales to a width of 280, giving a height of 280*150/600 = 70.
    assertEquals(70, sketch.previeweffimg.height);

    clipboard.setContents(new StringSelection("text"), null);
    click(160, 362);
    assertTrue(title(), title().endsWith(" can not paste."));
  }

  /** Noize 0 takes the randomness out, so the effect on a uniform grey can be worked out by hand. */
  @Test public void effectDarkensCornersAndShiftsColoursOnGrey() throws Exception {
    // Noize is set to its minimum before the drop, so the first effect is already computed without
    // noise.
    slide(3, SLIDER_LEFT);
    BufferedImage uniform = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    // A uniform grey of 0x64, which is 100 per channel.
    for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) uniform.setRGB(x, y, 0x646464);
    sketch.dropEvent(new DropEvent(png(uniform)));
    // The corner's blue must be more than 20 below the centre's.
    assertTrue((sketch.previeweffimg.get(0, 0) & 0xff) < (sketch.previeweffimg.get(32, 32) & 0xff) - 20);

    for (int n : new int[] {1, 2, 4, 6}) slide(n, SLIDER_LEFT);
    slide(5, SLIDER_RIGHT);
    assertEquals(127, slider(5), 0);
    // With Amount, Dodge and Contrast at 0 only the colour shift is left of the preview's grey.
    float grey = sketch.previewsrcimg.get(32, 32) & 0xff;
    // Worked for grey 100: red 100-15.9 ≈ 84.1, green 100+10.6 ≈ 110.6, blue 100-31.75 ≈ 68.3,
    // each within 1.
    assertPixel(32, 32, grey - 127 / 8f, grey + 127 / 12f, grey - 127 / 4f, 1);
  }

  /** One white pixel inside and one on the border, with everything but Blur at 0. */
  @Test public void blurBranchesSpreadABrightPixelAndKeepTheBorder() throws Exception {
    for (int n : new int[] {1, 3, 4, 6}) slide(n, SLIDER_LEFT);
    // Slider 5 is set to the middle of its track (x=490); the equal channels asserted below need
    // this setting to leave the colours unshifted.
    slide(5, (SLIDER_LEFT + SLIDER_RIGHT) / 2);
    BufferedImage dot = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
    dot.setRGB(4, 4, 0xffffff);
    dot.setRGB(0, 0, 0xffffff);
    sketch.dropEvent(new DropEvent(png(dot)));

    float white = sketch.previewsrcimg.get(4, 4) & 0xff;
    // x=365 gives about 17.6, which is in (0,20]; here the white pixel stays white and its
    // neighbour stays black.
    slide(2, SLIDER_LEFT + 20);
    assertTrue(slider(2) > 0 && slider(2) <= 20);
    assertPixel(4, 4, white, white, white, 2);
    assertPixel(4, 5, 0, 0, 0, 2);

    // x=435 gives about 79.1; the centre and its four side neighbours each get white/5, the
    // diagonal stays black, and the border pixel is untouched.
    slide(2, SLIDER_LEFT + 90);
    assertTrue(slider(2) > 20 && slider(2) < 120);
    assertPixel(4, 4, white / 5, white / 5, white / 5, 2);
    assertPixel(4, 5, white / 5, white / 5, white / 5, 2);
    assertPixel(5, 5, 0, 0, 0, 2);
    assertPixel(0, 0, white, white, white, 2);

    // At 255, side neighbours keep white/5 and diagonals get white/10, so (1,1) takes a tenth from
    // the corner pixel, which itself stays white.
    slide(2, SLIDER_RIGHT);
    assertPixel(4, 4, white / 5, white / 5, white / 5, 2);
    assertPixel(5, 5, white / 10, white / 10, white / 10, 2);
    assertPixel(1, 1, white / 10, white / 10, white / 10, 2);
    assertPixel(0, 0, white, white, white, 2);
  }
}
