/*
 * Common contract for a removal request, naming the target schema table.
 */
package com.obderel.search.api.remove.intf

/**
 * 删除规则的抽象接口
 */
interface IRemoveSpec {
    val schemaName: String
}
