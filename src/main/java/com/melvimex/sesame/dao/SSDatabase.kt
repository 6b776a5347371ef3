/*
 * Declares an abstract Room database type with no entities or DAOs.
 */
package com.melvimex.sesame.dao

import androidx.room.RoomDatabase

abstract class SSDatabase : RoomDatabase()
