/*
 * Declares an empty data-access interface that MallDatabase.userData() returns as its accessor
 * type.
 */
package com.melvimex.mall.dao

interface MallDao {
}
