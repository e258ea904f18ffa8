/*
 * Empty interface with no members, so implementing it adds nothing to define.
 */
package marker;

public interface Sentinel {
}
