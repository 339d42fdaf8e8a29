/*
 * Four image resize modes as plain constants; no behaviour or text value is attached to any of
 * them.
 */
package nl.melvizo.kvw.app.network.types;

public enum ImageResizeType {
  CROP,
  INSIDE,
  OUTSIDE,
  FIT,
}
