package com.ralbelor.yetiairlines.utils.exception

// A 503 answer, carrying the server's message.
class ServiceUnavailableException(message: String) : Exception(message)
