package com.midero.request

/** Adds import_time (ms) to the total time of an import the server knows. */
class SyncRequestParam(val execution_id: String, val import_time: Long)
