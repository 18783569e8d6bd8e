package com.midero.request

/** Asks the server to keep a direct download link for the account's import. */
class DownloadUrlRequestParam(val url: String)
