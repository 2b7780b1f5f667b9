package com.sysavan.healthcity.listeners;

/**
 * Implemented by screens that react to a save button; the call carries no data.
 */
public interface OnSaveButtonClickListener {
    /**
     * This method is called when the save button has been clicked
     */
    public void onSaveButtonClicked();
}
