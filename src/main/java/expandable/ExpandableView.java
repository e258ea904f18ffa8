/*
 * Marks a view that reports whether it can be expanded.
 */
package expandable;

public interface ExpandableView {
    boolean isExpandable();
}
