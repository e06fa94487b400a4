/*
 * Runs the process open in the active editor, saving dirty editors first, because fromContextMenu
 * returns false.
 */
package de.lanritro.x4frontend.command.handler.debug;

public class RunProcessAsyncFromToolbar extends RunProcessAsync {
    public static final String ID = "de.lanritro.x4frontend.command.RunAsyncFromToolbar";

    @Override
    protected boolean fromContextMenu() {
        return false;
    }

}
