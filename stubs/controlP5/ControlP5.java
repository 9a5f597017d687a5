/*
 * Stand-in for the ControlP5 GUI library, which no registry here serves. It holds only what
 * sketch_toycamera calls: sliders, a toggle and buttons, drawn after each draw(), and driven by
 * the sketch's mouse events. Each change calls the sketch's method of the control's name.
 */
package controlP5;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {

  private final PApplet applet;
  private final Map<String, Controller> controllers = new LinkedHashMap<String, Controller>();
  private Controller held;

  public ControlP5(PApplet applet) {
    this.applet = applet;
    applet.registerMethod("draw", this);
    applet.registerMethod("mouseEvent", this);
  }

  public Controller addSlider(String name, float min, float max, float value, int x, int y, int w, int h) {
    return add(new Controller(name, Controller.SLIDER, min, max, value, x, y, w, h));
  }

  public Controller addToggle(String name, boolean value, float x, float y, int w, int h) {
    return add(new Controller(name, Controller.TOGGLE, 0, 1, value ? 1 : 0, (int) x, (int) y, w, h));
  }

  public Controller addButton(String name, float value, int x, int y, int w, int h) {
    return add(new Controller(name, Controller.BUTTON, value, value, value, x, y, w, h));
  }

  private Controller add(Controller controller) {
    controllers.put(controller.name, controller);
    return controller;
  }

  public Controller controller(String name) {
    return controllers.get(name);
  }

  public void setColorBackground(int color) {
    for (Controller controller : controllers.values()) controller.background = color;
  }

  public void setColorActive(int color) {
    for (Controller controller : controllers.values()) controller.active = color;
  }

  public void draw() {
    applet.pushStyle();
    for (Controller controller : controllers.values()) controller.draw(applet, controller == held);
    applet.popStyle();
  }

  /** A press takes the control under the mouse and a release lets it go; a drag moves a held slider. */
  public void mouseEvent(MouseEvent event) {
    int action = event.getAction(), x = event.getX();
    if (action == MouseEvent.PRESS) {
      held = null;
      for (Controller controller : controllers.values()) if (controller.inside(x, event.getY())) held = controller;
    }
    if (action == MouseEvent.RELEASE) held = null;
    if (held == null || action != MouseEvent.PRESS && (action != MouseEvent.DRAG || held.kind != Controller.SLIDER)) return;
    if (held.kind == Controller.TOGGLE) held.value = 1 - held.value;
    if (held.kind == Controller.SLIDER) {
      held.value = PApplet.constrain(PApplet.map(x, held.x, held.x + held.w, held.min, held.max), held.min, held.max);
    }
    call(held);
  }

  /** Calls the sketch's public method of the control's name, with the value where it takes one. */
  private void call(Controller controller) {
    for (Method method : applet.getClass().getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      if (!method.getName().equals(controller.name) || types.length > 1) continue;
      try {
        if (types.length == 0) method.invoke(applet);
        else if (types[0] == float.class) method.invoke(applet, controller.value);
        else if (types[0] == int.class) method.invoke(applet, (int) controller.value);
        else continue;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }
  }
}
