/*
 * Part of the drop library stand-in (see DropP5.java): one dropped file.
 */
package dropP5;

import java.io.File;

public class DropEvent {

  private final File file;

  public DropEvent(File file) {
    this.file = file;
  }

  public boolean isFile() {
    return file != null;
  }

  public File file() {
    return file;
  }

  /** True for the extensions that loadImage reads. */
  public boolean isImage() {
    return isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|tga)");
  }
}
