/*
 * Part of the ControlP5 stand-in (see ControlP5.java): one slider, toggle or button, its value,
 * place, size and colours, and how it is drawn.
 */
package controlP5;

import processing.core.PApplet;

/**
 * One class holds a slider, toggle or button, picked by its kind field, unlike ControlP5, where
 * Slider, Toggle and Button are separate subclasses of Controller.
 */
public class Controller {

  static final int SLIDER = 0, TOGGLE = 1, BUTTON = 2;

  final String name;
  final int kind, x, y, w, h;
  final float min, max;
  float value;
  String label;
  int background = 0xff003652, foreground = 0xff00698c, active = 0xff08a2cf;

  Controller(String name, int kind, float min, float max, float value, int x, int y, int w, int h) {
    this.name = label = name;
    this.kind = kind;
    this.min = min;
    this.max = max;
    this.value = value;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  public Controller setLabel(String label) {
    this.label = label;
    return this;
  }

  public Controller setColorForeground(int color) {
    foreground = color;
    return this;
  }

  public Controller setColorActive(int color) {
    active = color;
    return this;
  }

  public float value() {
    return value;
  }

  boolean inside(int mouseX, int mouseY) {
    return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
  }

  void draw(PApplet applet, boolean held) {
    applet.noStroke();
    applet.fill(kind == TOGGLE && value > 0 || kind == BUTTON && held ? active : background);
    applet.rect(x, y, w, h);
    if (kind == SLIDER) {
      applet.fill(held ? active : foreground);
      applet.rect(x, y, PApplet.map(value, min, max, 0, w), h);
    }
    applet.fill(255);
    if (kind == SLIDER) {
      applet.text(Math.round(value), x + 3, y + h - 3);
      applet.text(label, x + w + 4, y + h - 3);
    } else if (kind == TOGGLE) {
      applet.text(label, x, y + h + 12);
    } else {
      applet.text(label, x + 3, y + h - 6);
    }
  }
}
