// Stand-in for the Alipay SDK's device-data report request model: what ReportBackend sends.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String os;
    public String type;
    public Map<String, String> data;
}
