/*
 * Contract for logging a collection by id and submitting report parameters.
 */
package report;

import model.ReportParams;
import model.ReportResult;

public interface ReportClient {
	boolean logCollect(String id);
	ReportResult report(ReportParams reportParams) throws InterruptedException;
}
