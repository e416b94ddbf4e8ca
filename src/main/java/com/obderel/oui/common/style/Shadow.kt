package com.obderel.oui.common.style

/**
 * Shadow of a view. Nothing built sets one yet, so the type carries no members.
 */
class Shadow
