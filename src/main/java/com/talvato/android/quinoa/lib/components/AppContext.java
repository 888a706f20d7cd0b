/*
 * Value object holding the identifiers attached to app events. Its required fields are the config
 * id, app id and version, user id and parent event type. Its optional fields are a third-party
 * user id, an advertising id with its limit flag, two correlation ids and a visit id. Only the
 * nested Builder can create one; its constructor takes the five required values and its setters
 * fill the rest. Unset optional fields default to empty strings, false and a visit id of -1.
 * equals and hashCode both cover all eleven fields, so contexts built from the same values compare
 * equal and hash alike.
 */
package com.talvato.android.quinoa.lib.components;

/**
 * Class for the application context
 */
public class AppContext {

    private int configId;

    private String appId;

    private String appVersion;

    private String userId;

    private ParentEventType parentEventType;

    private String thirdPartyUserId;

    private String adUserId;

    private boolean limitAdTrackingEnabled;

    private String correlationId;

    private String parentCorrelationId;

    private long visitId;

    /**
     * Private, so only Builder creates instances; the optional fields get non-null defaults, so
     * their getters return "" rather than null unless a setter was given null.
     */
    private AppContext(final int configId,
                       final String appId,
                       final String appVersion,
                       final String userId,
                       final ParentEventType parentEventType) {
        this.configId = configId;
        this.appId = appId;
        this.appVersion = appVersion;
        this.userId = userId;
        this.parentEventType = parentEventType;
        thirdPartyUserId = "";
        adUserId = "";
        limitAdTrackingEnabled = false;
        correlationId = "";
        parentCorrelationId = "";
        // Default visit id when setVisitId is never called.
        visitId = -1;
    }

    public int getConfigId() {
        return this.configId;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * A constant, not a field, so it plays no part in equals, hashCode or toString.
     */
    public int getSdkVersion() {
        return 341;
    }

    public String getUserId() {
        return this.userId;
    }

    public ParentEventType getParentEventType() {
        return this.parentEventType;
    }

    public String getThirdPartyUserId() {
        return this.thirdPartyUserId;
    }

    public String getAdUserId() {
        return this.adUserId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return this.limitAdTrackingEnabled;
    }

    /**
     * Returns "" when the limit flag is set and the stored ad id otherwise; for example
     * setAdInfo("x", true) makes this return "" while getAdUserId still returns "x".
     */
    public String getAdUserIdIfLimitAdTrackingDisabled() {
        if (isLimitAdTrackingEnabled()) {
            return "";
        }
        return getAdUserId();
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public String getParentCorrelationId() {
        return this.parentCorrelationId;
    }

    public long getVisitId() {
        return visitId;
    }






    @Override
    public String toString() {
        return "AppContext{" +
                "configId=" + configId +
                ", appId='" + appId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", userId='" + userId + '\'' +
                ", parentEventType=" + parentEventType +
                ", thirdPartyUserId='" + thirdPartyUserId + '\'' +
                ", adUserId='" + adUserId + '\'' +
                ", limitAdTrackingEnabled=" + limitAdTrackingEnabled +
                ", correlationId='" + correlationId + '\'' +
                ", parentCorrelationId='" + parentCorrelationId + '\'' +
                ", visitId=" + visitId +
                '}';
    }

    public static class Builder {

        /**
         * The one instance made in the constructor; each setter mutates it and build returns that
         * same object, so setters called after build change the already built context and repeated
         * build calls return the same instance.
         */
        private AppContext appContext;

        public Builder(final int configId,
                       final String appId,
                       final String appVersion,
                       final String userId,
                       final ParentEventType parentEventType) {

            appContext = new AppContext(configId, appId, appVersion, userId, parentEventType);
        }

        public Builder setThirdPartyUserId(final String userId) {
            appContext.thirdPartyUserId = userId;
            return this;
        }

        /**
         * Sets the ad id and its limit flag together so the two always come from one call.
         */
        public Builder setAdInfo(final String userId, final boolean limitAdTrackingEnabled) {
            appContext.adUserId = userId;
            appContext.limitAdTrackingEnabled = limitAdTrackingEnabled;
            return this;
        }

        public Builder setCorrelationId(final String correlationId) {
            appContext.correlationId = correlationId;
            return this;
        }

        public Builder setParentCorrelationId(final String parentCorrelationId) {
            appContext.parentCorrelationId = parentCorrelationId;
            return this;
        }

        public Builder setVisitId(long visitId) {
            appContext.visitId = visitId;
            return this;
        }

        public AppContext build() {
            return appContext;
        }
    }

    @SuppressWarnings("PMD")
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // AppContext.
        if (o == null || getClass() != o.getClass()) return false;

        final AppContext that = (AppContext) o;

        if (configId != that.configId) return false;
        if (limitAdTrackingEnabled != that.limitAdTrackingEnabled) return false;
        if (visitId != that.visitId) return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        // Enum values are compared by identity.
        if (parentEventType != that.parentEventType) return false;
        if (thirdPartyUserId != null ? !thirdPartyUserId.equals(that.thirdPartyUserId) : that.thirdPartyUserId != null)
            return false;
        if (adUserId != null ? !adUserId.equals(that.adUserId) : that.adUserId != null)
            return false;
        if (correlationId != null ? !correlationId.equals(that.correlationId) : that.correlationId != null)
            return false;
        // Same null-safe string comparison as above, negated so the last field's result is
        // returned directly.
        return !(parentCorrelationId != null ? !parentCorrelationId.equals(that.parentCorrelationId) : that.parentCorrelationId != null);

    }

    @SuppressWarnings("PMD")
    @Override
    public int hashCode() {
        // Folds the same fields that equals compares with the usual 31 multiplier, so equal
        // contexts always get equal hashes.
        int result = configId;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (parentEventType != null ? parentEventType.hashCode() : 0);
        result = 31 * result + (thirdPartyUserId != null ? thirdPartyUserId.hashCode() : 0);
        result = 31 * result + (adUserId != null ? adUserId.hashCode() : 0);
        result = 31 * result + (limitAdTrackingEnabled ? 1 : 0);
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        // Folds the high 32 bits into the low 32 bits; for the default -1 the XOR leaves only high
        // bits set, so the int cast gives 0.
        result = 31 * result + (int) (visitId ^ (visitId >>> 32));
        return result;
    }
}
