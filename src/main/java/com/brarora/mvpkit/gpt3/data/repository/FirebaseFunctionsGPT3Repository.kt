/*
 * Asks the "getGPT3Response" callable function to complete a prompt, sending the chosen engine id,
 * the user id and the temperature, and emits the text. There is no subscribeOn, so the call is set
 * up on the subscribing thread, and there is no timeout or retry.
 */
package com.brarora.mvpkit.gpt3.data.repository

import com.brarora.mvpkit.gpt3.domain.model.GPT3Engine
import com.brarora.mvpkit.gpt3.domain.repository.GPT3RemoteRepository
import com.google.firebase.functions.FirebaseFunctions
import io.reactivex.Single

class FirebaseFunctionsGPT3Repository(
    private val userUuid: String,
    private val engine: GPT3Engine = GPT3Engine.DAVINCI,
    private val firebaseFunctions: FirebaseFunctions = FirebaseFunctions.getInstance()
) : GPT3RemoteRepository {

    override fun generateText(prompt: String, temperature: Double): Single<String> {
        val data = hashMapOf(
            "engine" to engine.engine,
            "prompt" to prompt,
            "userUuid" to userUuid,
            "temperature" to temperature
        )
        return Single.create { subscriber ->
            firebaseFunctions
                .getHttpsCallable("getGPT3Response")
                .call(data)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val result = task.result?.data as? HashMap<String, Any?>
                        // Here "response" must itself be the string; a nested map, like the one
                        // the chat repository reads, gives the format error.
                        val response = result?.get("response") as? String
                        if (response != null) {
                            subscriber.onSuccess(response)
                        } else {
                            subscriber.onError(Exception("Invalid response format"))
                        }
                    } else {
                        subscriber.onError(task.exception ?: Exception("Unknown error"))
                    }
                }
        }
    }
}
