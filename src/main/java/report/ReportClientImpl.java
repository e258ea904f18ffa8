/*
 * Lazily creates one shared client whose calls delegate to a static backend, converting report
 * parameters into a request and the backend response back into a result.
 */
package report;

import android.content.Context;

import backend.BackendFactory;
import backend.ReportBackend;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import model.ReportConverter;
import model.ReportParams;
import model.ReportResult;

public class ReportClientImpl implements ReportClient {
	public static ReportClient instance;
	public static ReportBackend service;

	public static ReportClient getInstance(Context context, String userId) {
		// A null context returns null and creates nothing.
		if (context == null)
			return null;

		// Only the first call with a non-null context builds the backend; later calls ignore their
		// arguments.
		if (instance == null) {
			service = BackendFactory.create(context, userId);
			instance = new ReportClientImpl();
		}

		return instance;
	}

	@Override
	public boolean logCollect(String userId) {
		return service.logCollect(userId);
	}

	@Override
	public ReportResult report(ReportParams reportParams) throws InterruptedException {
		DataReportRequest request = ReportConverter.toRequest(reportParams);
		return ReportConverter.toResult(service.report(request));
	}
}
