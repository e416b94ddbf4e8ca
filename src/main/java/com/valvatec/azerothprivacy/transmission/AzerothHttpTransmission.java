/*
 * Declares an empty class with no fields or methods.
 */
package com.valvatec.azerothprivacy.transmission;

public class AzerothHttpTransmission {
}
