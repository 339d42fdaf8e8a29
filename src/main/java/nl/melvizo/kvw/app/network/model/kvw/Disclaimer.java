/*
 * Holds a disclaimer's text in a single public, mutable field.
 */
package nl.melvizo.kvw.app.network.model.kvw;

public class Disclaimer {
    public String text;
}
