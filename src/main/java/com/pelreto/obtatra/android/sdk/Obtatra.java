package com.pelreto.obtatra.android.sdk;

import android.content.Context;

/**
 * Obtatra SDK abstraction.
 * Provides context-independent object creation.
 */
public abstract class Obtatra {

    /**
     * ADActivity matches the same literal host and paths ("v1", "close", "close-msg"); change both
     * together.
     */
    private static String apiBaseUrl = "http://www.adnetwork.example/api/v1/";
    private static String scheme = "obtatra";
    private static String apiVersion = "v1";
    private static String actionClose = "close";
    private static String actionCloseMsg = "close-msg";
    
    public static final int MAX_LOADING_MESSAGE_LENGTH = 128;
    
    /**
     * Package-wide switch, off by default.
     */
    static boolean debugLogging = false;
	
	/*
	 * Do not let other packages instantiate the abstraction.
	 */
	Obtatra() {
	}

	/**
	 * Creates a Obtatra instance using the specified Obtatra developer key.
     *
     * @param developerKeyId the Obtatra developer key id.
     * @param secret the Obtatra developer secret.
     * @return an instance to be used for further Obtatra SDK calls.
	 */
    public static Obtatra newInstance(String developerKeyId, String secret) throws IllegalArgumentException {
		// Always a ObtatraImpl. The package-private constructor keeps other subclasses inside this
		// package.
		return new ObtatraImpl(developerKeyId, secret);
	}
	
	/**
	 * Starts location updates.
	 * @param context the initiator's context.
	 */
	public abstract void startLocating(Context context) throws IllegalArgumentException;
	
	/**
     * Stops location updates.
     */
	public abstract void stopLocating();
	
	/**
	 * Cancels pending Ad requests.
     */
	public abstract void cancelAD();
	
	/**
	 * Requests an advertisement.
	 * @param target targeting information for the client.
	 * @param qualifier keyword and category preferences when requesting ads.
	 * @param handler object with callback methods to handle associated events.
	 */
	public abstract boolean requestAD(ClientInfo target, Qualifier qualifier, ADRequestHandler handler) throws IllegalArgumentException;
	
	/**
	 * Presents an advertisement.
	 * @param context the initiator's context.
	 * @param ad the advertisement whose display is being requested.
	 */
	public abstract boolean presentAD(Context context, Advertisement ad) throws IllegalArgumentException;

    /**
     * Sets the message to display while the advertisement loads.
     * @param message the message to show while the advertisement loads
     */
    public abstract void setLoadingMessage(String message);
    
}
