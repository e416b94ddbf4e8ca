/*
 * An empty marker type for the configuration passed to plugin initialisation.
 */
package com.obderel.search.api.plugin.intf

interface ISearchEnginePluginConfig {

}
