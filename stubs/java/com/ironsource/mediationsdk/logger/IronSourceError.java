// Stand-in for IronSource's IronSourceError: a message.
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {
    public String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
