package com.obderel.search.sdk.llm.api.extra

/**
 * This is the empty interface for extra params, no fields included.
 */
interface IExtraChatParams
