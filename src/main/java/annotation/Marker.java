/*
 * Empty interface with no members, so implementing it adds nothing to define.
 */
package annotation;

public interface Marker {
}
