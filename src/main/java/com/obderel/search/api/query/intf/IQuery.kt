package com.obderel.search.api.query.intf

/**
 * 搜索条件的抽象接口
 */
interface IQuery {

}
