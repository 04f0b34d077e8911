package com.brarora.characteraichat.androidapp

import org.junit.runner.Description
import org.junit.runner.Result
import org.junit.runner.notification.RunListener
import standin.openai.OpenAiApiServer

/**
 * Starts the OpenAI API stand-in before the tests and stops it after them (surefire's listener).
 */
class OpenAiStandIn : RunListener() {
    private val server = OpenAiApiServer()

    override fun testRunStarted(description: Description?) = server.start()

    override fun testRunFinished(result: Result?) = server.stop()
}
