package com.nortafen.m2m.internal.actions;

/**
 * An action that no handler could be made for.
 */
public class ActionHandlerFactoryException extends Exception {

    public ActionHandlerFactoryException(Exception cause) {
        super(cause);
    }

    public ActionHandlerFactoryException(String message) {
        super(message);
    }
}
