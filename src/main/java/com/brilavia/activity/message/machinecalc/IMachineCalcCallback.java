/*
 * Single-method callback interface; implementers receive a file path through goShareFile.
 */
package com.brilavia.activity.message.machinecalc;

public interface IMachineCalcCallback {
    public void goShareFile(String path);
}
