/*
 * Callbacks for the two outcomes of the exit prompt: leave the game or stay in it.
 */
package com.brinedor.adlib.common;

public interface ExitViewListener {
    void onExit();

    void onCancel();
}
