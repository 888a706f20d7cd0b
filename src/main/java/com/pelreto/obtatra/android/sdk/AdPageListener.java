package com.pelreto.obtatra.android.sdk;

/**
 * Callbacks from the advertisement page to its host activity.
 */
interface AdPageListener {

    /**
     * ADActivity implements this and hands itself to AdWebViewClient.
     */
    void
    onPageStarted();

    void
    onPageErrored();

    void
    onPageFinished();

    /**
     * Invoked with a bridge link from the advertisement page.
     *
     * @param actionSpecification the bridge link.
     */
    void
    onBridgeAction(String actionSpecification);
}
