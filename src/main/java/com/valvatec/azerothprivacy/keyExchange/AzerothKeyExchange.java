/*
 * Declares an empty public class with no fields or methods.
 */
package com.valvatec.azerothprivacy.keyExchange;

/**
 * No members exist, so nothing here runs or holds state.
 */
public class AzerothKeyExchange {
}
