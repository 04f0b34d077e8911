/*
 * Stand-in for the OpenAI API server (a remote service that can't be had here): an HTTPS server
 * on port 443 of this machine answering POST /v1/chat/completions and /v1/completions with text
 * from StandInReplies. The client library fixes its base URL, so settings route it here: a hosts
 * file (-Djdk.net.hosts.file=stubs/hosts) and a trust store for the key pair the build makes with
 * keytool (-Djavax.net.ssl.trustStore); the key store is named by -Dopenai.standin.keystore.
 */
package standin.openai

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class OpenAiApiServer(private val port: Int = 443) {

    private val json = ObjectMapper()
    private var server: HttpsServer? = null

    fun start() {
        val password = System.getProperty("openai.standin.keystore.password", "changeit").toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            FileInputStream(System.getProperty("openai.standin.keystore")).use { load(it, password) }
        }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/v1/chat/completions") { answer(it, ::chatCompletion) }
            createContext("/v1/completions") { answer(it, ::completion) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange, reply: (Map<*, *>) -> Map<String, Any?>) {
        exchange.use {
            val body = json.writeValueAsBytes(reply(json.readValue(it.requestBody, Map::class.java)))
            it.responseHeaders.add("Content-Type", "application/json")
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.write(body)
        }
    }

    private fun chatCompletion(request: Map<*, *>): Map<String, Any?> {
        val lastUserMessage = (request["messages"] as List<*>).map { it as Map<*, *> }
            .lastOrNull { it["role"] == "user" }?.get("content") as? String ?: ""
        val choice = mapOf(
            "index" to 0,
            "message" to mapOf("role" to "assistant", "content" to StandInReplies.chatReply(lastUserMessage)),
            "finish_reason" to "stop"
        )
        return result("chat.completion", request, choice)
    }

    /**
     * With echo on, the text starts with the prompt, as the real API answers.
     */
    private fun completion(request: Map<*, *>): Map<String, Any?> {
        val prompt = request["prompt"] as? String ?: ""
        val text = StandInReplies.completion(prompt)
        val choice = mapOf(
            "index" to 0,
            "text" to if (request["echo"] == true) prompt + text else text,
            "finish_reason" to "stop"
        )
        return result("text_completion", request, choice)
    }

    private fun result(kind: String, request: Map<*, *>, choice: Map<String, Any?>) = mapOf(
        "id" to "local-${System.nanoTime()}",
        "object" to kind,
        "created" to System.currentTimeMillis() / 1000,
        "model" to request["model"],
        "choices" to listOf(choice)
    )
}
