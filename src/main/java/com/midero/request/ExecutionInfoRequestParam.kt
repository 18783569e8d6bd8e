package com.midero.request

/** Starts an import on the server: its id and how many items it holds. */
class ExecutionInfoRequestParam(val execution_id: String, val total: Int)
