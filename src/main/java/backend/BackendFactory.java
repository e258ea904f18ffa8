/*
 * Builds a ReportBackend for a user, taking the service address from the static reportUrl field
 * when it is set and otherwise from the report_url string resource.
 */
package backend;

import android.content.Context;

import com.main.wd.R;

public final class BackendFactory {
    /** The report service's address; when null, the report_url setting is used. */
    public static String reportUrl;

    public static ReportBackend create(Context context, String userId) {
        return new ReportBackend(reportUrl != null ? reportUrl : context.getString(R.string.report_url), userId);
    }
}
