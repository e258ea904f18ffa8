/*
 * Input to ReportConverter.toRequest, which copies both fields into the request.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * One device-data report: its type and its named values.
 */
public class ReportParams {
    public String type;
    public Map<String, String> data = new HashMap<>();
}
