/*
 * Declares an empty interface, so implementers gain no methods.
 */
package app.screen;

public interface Marker {

}
