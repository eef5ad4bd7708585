package com.pelnera.uc.core.intenal;

/**
 * An object tied to a screen. The screen calls onRelease when it goes away.
 */
public interface AndroidReference {
    void onRelease();
}
