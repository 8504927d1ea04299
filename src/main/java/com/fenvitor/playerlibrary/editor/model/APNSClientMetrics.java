/*
 * Holds seven nullable Long counters as a Serializable bean that Jackson maps to and from JSON:
 * write failures, notifications sent, accepted and rejected, and connection attempts started,
 * succeeded and failed. Each counter has a getter that names its JSON property and a plain setter.
 * A separate field links back to an owning APNSCredentialState as a Jackson back reference.
 * equals, hashCode and toString cover only the counters and leave that link out.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

public class APNSClientMetrics  implements Serializable  {

    /**
     * Jackson treats this as the back side of the reference pair named
     * aPNSClientMetricsAPNSCredentialState. It is skipped when writing JSON and set from the
     * owner's matching managed reference when reading, so the owner-to-metrics cycle does not
     * recurse.
     */
    @JsonBackReference("aPNSClientMetricsAPNSCredentialState")
    private APNSCredentialState aPNSClientMetricsAPNSCredentialState;

    /**
     * Null means the counter was never set, which is not the same as 0. A caller that unboxes the
     * getter result into a long gets a NullPointerException while it is null.
     */
    private Long  writeFailure = null;

    /**
     * The getter carries the JSON name and an empty Swagger description, and each counter below
     * repeats this pattern.
     */
    @JsonProperty("writeFailure")
    @ApiModelProperty(value = "")
    public Long getWriteFailure() {
        return writeFailure;
    }
    public void setWriteFailure(Long writeFailure) {
        this.writeFailure = writeFailure;
    }

    private Long  notificationSent = null;

    @JsonProperty("notificationSent")
    @ApiModelProperty(value = "")
    public Long getNotificationSent() {
        return notificationSent;
    }
    public void setNotificationSent(Long notificationSent) {
        this.notificationSent = notificationSent;
    }

    private Long  notificationAccepted = null;

    @JsonProperty("notificationAccepted")
    @ApiModelProperty(value = "")
    public Long getNotificationAccepted() {
        return notificationAccepted;
    }
    public void setNotificationAccepted(Long notificationAccepted) {
        this.notificationAccepted = notificationAccepted;
    }

    private Long  notificationRejected = null;

    @JsonProperty("notificationRejected")
    @ApiModelProperty(value = "")
    public Long getNotificationRejected() {
        return notificationRejected;
    }
    public void setNotificationRejected(Long notificationRejected) {
        this.notificationRejected = notificationRejected;
    }

    private Long  connectionAttemptStarted = null;

    @JsonProperty("connectionAttemptStarted")
    @ApiModelProperty(value = "")
    public Long getConnectionAttemptStarted() {
        return connectionAttemptStarted;
    }
    public void setConnectionAttemptStarted(Long connectionAttemptStarted) {
        this.connectionAttemptStarted = connectionAttemptStarted;
    }

    private Long  connectionAttemptSucceeded = null;

    @JsonProperty("connectionAttemptSucceeded")
    @ApiModelProperty(value = "")
    public Long getConnectionAttemptSucceeded() {
        return connectionAttemptSucceeded;
    }
    public void setConnectionAttemptSucceeded(Long connectionAttemptSucceeded) {
        this.connectionAttemptSucceeded = connectionAttemptSucceeded;
    }

    private Long  connectionAttemptFailed = null;

    @JsonProperty("connectionAttemptFailed")
    @ApiModelProperty(value = "")
    public Long getConnectionAttemptFailed() {
        return connectionAttemptFailed;
    }
    public void setConnectionAttemptFailed(Long connectionAttemptFailed) {
        this.connectionAttemptFailed = connectionAttemptFailed;
    }
        /**
         * Plain accessors for the owner link. Changing it has no effect on equals or hashCode,
         * because neither reads this field.
         */
        public APNSCredentialState getAPNSClientMetricsAPNSCredentialState() {
        return aPNSClientMetricsAPNSCredentialState;
    }

    public void setAPNSClientMetricsAPNSCredentialState(APNSCredentialState aPNSClientMetricsAPNSCredentialState) {
        this.aPNSClientMetricsAPNSCredentialState = aPNSClientMetricsAPNSCredentialState;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        APNSClientMetrics aPNSClientMetrics = (APNSClientMetrics) o;
        // Objects.equals treats two nulls as equal, so a counter left unset on both sides matches,
        // while null against 0L does not.
        return Objects.equals(writeFailure, aPNSClientMetrics.writeFailure) &&
            Objects.equals(notificationSent, aPNSClientMetrics.notificationSent) &&
            Objects.equals(notificationAccepted, aPNSClientMetrics.notificationAccepted) &&
            Objects.equals(notificationRejected, aPNSClientMetrics.notificationRejected) &&
            Objects.equals(connectionAttemptStarted, aPNSClientMetrics.connectionAttemptStarted) &&
            Objects.equals(connectionAttemptSucceeded, aPNSClientMetrics.connectionAttemptSucceeded) &&
            Objects.equals(connectionAttemptFailed, aPNSClientMetrics.connectionAttemptFailed);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven counters that equals compares, so equal objects get equal hashes.
        // With every counter null, each step multiplies by 31 and adds 0, so a fresh instance
        // hashes to 31^7 wrapped to int, which is 1742810335.
        return Objects.hash(writeFailure, notificationSent, notificationAccepted, notificationRejected, connectionAttemptStarted, connectionAttemptSucceeded, connectionAttemptFailed);
    }


    @Override
    public String toString()  {
        // Builds a multi-line dump with one four-space-indented line per counter inside braces,
        // for example "    writeFailure: null" when unset.
        StringBuilder sb = new StringBuilder();
        sb.append("class APNSClientMetrics {\n");
        
        sb.append("    writeFailure: ").append(toIndentedString(writeFailure)).append("\n");
        sb.append("    notificationSent: ").append(toIndentedString(notificationSent)).append("\n");
        sb.append("    notificationAccepted: ").append(toIndentedString(notificationAccepted)).append("\n");
        sb.append("    notificationRejected: ").append(toIndentedString(notificationRejected)).append("\n");
        sb.append("    connectionAttemptStarted: ").append(toIndentedString(connectionAttemptStarted)).append("\n");
        sb.append("    connectionAttemptSucceeded: ").append(toIndentedString(connectionAttemptSucceeded)).append("\n");
        sb.append("    connectionAttemptFailed: ").append(toIndentedString(connectionAttemptFailed)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Renders null as the text null and indents each embedded newline by four spaces, so "a\nb"
     * becomes "a\n    b". Long values contain no newlines, so here only the null case changes the
     * output.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * A static two-argument overload, separate from the instance equals. It returns true for the
     * same reference, including two nulls, false when only a is null, and otherwise a.equals(b);
     * equals(null, 5L) is false.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
