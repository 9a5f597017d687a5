/*
 * Part of the ControlP5 stand-in (see ControlP5.java): the type that the sketch's
 * controlEvent(ControlEvent) takes. The sketch's handler is empty, so the stand-in sends none.
 */
package controlP5;

public class ControlEvent {
}
