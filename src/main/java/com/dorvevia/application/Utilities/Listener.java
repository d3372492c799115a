/*
 * A callback pair: onSuccess or onFailure, each carrying a text result.
 */
package com.dorvevia.application.Utilities;

public interface Listener {
    public void onSuccess(String info);
    public void onFailure(String info);
}
