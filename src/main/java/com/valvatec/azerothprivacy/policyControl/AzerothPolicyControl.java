/*
 * Empty class with only a no-argument constructor; it holds no state and has no behavior.
 */
package com.valvatec.azerothprivacy.policyControl;

public class AzerothPolicyControl {
    public AzerothPolicyControl() {
    }
}
