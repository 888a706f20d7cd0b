package jargon.x.android;

// Model data change receiver interface
public interface Receiver {
    /**
     * This runs on the UI thread after the new value for key is stored.
     */
    public void modified(int key);
    }
