package com.ralbelor.yetiairlines.utils.exception

// A 500 answer, carrying the server's message.
class InternalServerErrorException(message: String) : Exception(message)
