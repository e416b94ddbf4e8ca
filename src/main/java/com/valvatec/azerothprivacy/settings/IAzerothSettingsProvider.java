/*
 * Supplies raw settings to AzerothSettingsGetter, which treats a null result as "use all defaults"
 * and fills any missing blocks.
 */
package com.valvatec.azerothprivacy.settings;

public interface IAzerothSettingsProvider {

    AzerothSettings getAzerothSettings();

}
