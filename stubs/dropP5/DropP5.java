/*
 * Stand-in for the drop library (package dropP5), which no registry here serves. It makes the
 * sketch's window a drop target for files dragged from another program and hands each dropped
 * file to the sketch's dropEvent(DropEvent).
 */
package dropP5;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import processing.core.PApplet;

public class DropP5 extends DropTargetAdapter {

  private final PApplet applet;

  public DropP5(PApplet applet) {
    this.applet = applet;
    new DropTarget(applet, DnDConstants.ACTION_COPY, this);
  }

  public void drop(DropTargetDropEvent event) {
    event.acceptDrop(DnDConstants.ACTION_COPY);
    try {
      List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
      Method dropEvent = applet.getClass().getMethod("dropEvent", DropEvent.class);
      for (Object file : files) dropEvent.invoke(applet, new DropEvent((File) file));
      event.dropComplete(true);
    } catch (Exception e) {
      e.printStackTrace();
      event.dropComplete(false);
    }
  }
}
