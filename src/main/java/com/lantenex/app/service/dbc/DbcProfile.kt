/*
 * Plain value record for one DBC profile; as a data class it gets value equality and copy().
 */
package com.lantenex.app.service.dbc

data class DbcProfile(
    val name: String,
    val filename: String,
    val source: ProfileSource,
    val signalCount: Int
)
