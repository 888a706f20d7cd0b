package jargon.x;

// A button's action: CommandButton creates one by reflection from its layout attribute
public interface Command {
    /**
     * Runs on the UI thread when the button is clicked, with the button's arguments and
     * reference.
     */
    public void invoke(Arguments arguments,int reference);
    }
