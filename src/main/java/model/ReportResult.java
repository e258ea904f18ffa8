/*
 * Filled only by ReportConverter.toResult.
 */
package model;

/**
 * The report service's answer. Unset (success false, no code) when it could not be reached.
 */
public class ReportResult {
    public boolean success;
    public String resultCode;
    /** How many reports the service holds from this user, this one included. */
    public int reportCount;
}
