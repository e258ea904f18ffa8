package graphics.insets;

import android.graphics.Insets;

public final class ViewInsets {

    /** Instance with all of the values set to 0. */
    public static final ViewInsets NONE;

    static {
        NONE = new ViewInsets(0, 0, 0, 0);
    }

    /**
     * Left inset in pixels.
     */
    public final int left;

    /**
     * Top inset in pixels.
     */
    public final int top;

    /**
     * Right inset in pixels.
     */
    public final int right;

    /**
     * Bottom inset in pixels.
     */
    public final int bottom;

    public ViewInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Return a ViewInsets instance with the given values; all zeros return {@link #NONE}.
     *
     * @param left The left inset in pixels.
     * @param top The top inset in pixels.
     * @param right The right inset in pixels.
     * @param bottom The bottom inset in pixels.
     * @return ViewInsets instance with the given values.
     */
    public static ViewInsets of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new ViewInsets(left, top, right, bottom);
    }

    /**
     * Converts this ViewInsets to Insets
     */
    public Insets toInsets() {
        return Insets.of(left, top, right, bottom);
    }

    /**
     * Compares this ViewInsets instance against the specified object and indicates if
     * they are equal. In order to be equal, <code>o</code> must be a ViewInsets
     * with the same insets.
     *
     * @param o the object to test against for equality.
     * @return true if the two objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewInsets insets = (ViewInsets) o;
        return bottom == insets.bottom
                && left == insets.left
                && right == insets.right
                && top == insets.top;
    }

    /**
     * Returns an integer hash code representing the data of this ViewInsets object.
     *
     * @return a hash code for this ViewInsets object.
     */
    @Override
    public int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    /**
     * Returns a string representation of this ViewInsets object.
     *
     * @return a string representation of this ViewInsets object.
     */
    @Override
    public String toString() {
        return "Insets{" + "left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
