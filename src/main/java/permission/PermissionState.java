/*
 * Holds the result of one permission check as an immutable value: the permission's name, whether
 * it is granted, and whether the rationale should be shown. equals and hashCode both use all three
 * fields. Two states for the same permission are therefore unequal when either flag differs.
 */
package permission;

public class PermissionState {

    public final String permissionName;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public PermissionState(String permissionName, boolean granted, boolean shouldShowRationale) {
        this.permissionName = permissionName;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionState that = (PermissionState) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        // permissionName must be non-null, or equals and hashCode throw.
        return permissionName.equals(that.permissionName);
    }

    @Override
    public int hashCode() {
        int result = permissionName.hashCode();
        // The standard 31-multiplier mix. For example, granted=true and rationale=false give
        // (h*31+1)*31+0.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + permissionName + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
