package com.ralbelor.yetiairlines.utils.exception

// A 504 answer, carrying the server's message.
class GatewayTimeoutErrorException(message: String) : Exception(message)
