/*
 * Marks whether a DBC profile comes from app assets or a user import.
 */
package com.lantenex.app.service.dbc

enum class ProfileSource { BUNDLED, USER_IMPORTED }
