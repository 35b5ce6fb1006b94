/*
 * Lets a fragment be told, and report, whether it is shown in a multi-pane layout.
 */
package com.zalnovio.app.fragments;

public interface IMultiPaneSupport {
    public boolean isMultiPaneDisplay();

    public void setMultiPaneDisplay(boolean multiPane);
}
