package com.kyant.datastore

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object DataStore {
    /**
     * The folder of every store file; the app sets it before any store is made.
     */
    lateinit var path: File

    /**
     * One worker, so the writes of a store land in the order they were asked for.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
}
