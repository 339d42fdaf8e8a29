/*
 * Carries a date string in a package-private field with no accessors.
 */
package nl.melvizo.kvw.app.network.model.kvw;

public class Ping {
    String date;
}
