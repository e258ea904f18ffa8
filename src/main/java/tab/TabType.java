/*
 * A fragment's tag is taken from name(), so renaming a constant changes the tag.
 */
package tab;

/**
 * The main screen's fragment tabs; the name is the fragment's tag.
 */
public enum TabType {
    HOME,
    ME
}
