package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

import com.ixlavio.funnyvcchnanger.utils.FNVEffectPOJO;

/**
 * Callback for a tap on an effect cell in the editor's grid.
 */
public interface FNVOnAudioEffectClickListener {
    void onEffectClick(int position, FNVEffectPOJO effect);
}
