/*
 * Device kinds for push registration; RestClient sends the constant name as its type.
 */
package nl.obrorex.services.rest;

public enum EDeviceType {
    IOS, IOS_SANDBOX, GCM
}
