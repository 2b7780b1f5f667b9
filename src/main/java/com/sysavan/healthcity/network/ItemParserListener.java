/*
 * Declares a single callback, onEventParsed, that receives one Exercise.
 */
package com.sysavan.healthcity.network;

import com.sysavan.healthcity.entities.Exercise;

public interface ItemParserListener {
    public void onEventParsed(Exercise event);
}
