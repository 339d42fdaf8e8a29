/*
 * Two image scale modes, each paired with a lowercase text value.
 */
package nl.melvizo.kvw.app.network.types;

public enum ImageScaleType {


  CROP("crop"), CENTER("center");

  private final String type;

  ImageScaleType(String type) {
    this.type = type;
  }

  /**
   * Returns the lowercase value instead of the constant name, so CROP prints as "crop".
   */
  @Override
  public String toString() {
    return this.type;
  }
}
